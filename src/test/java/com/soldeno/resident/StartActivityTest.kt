package com.soldeno.resident

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import com.appsflyer.AppsFlyerLib
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    private val base get() = "https://redirect.example/start?sub_id_10=" + AppsFlyerLib.getInstance().getAppsFlyerUID(app)

    @Before
    fun setUp() {
        FirebaseRemoteConfig.getInstance().serverValues.clear()
    }

    private fun flagsOn() {
        FirebaseRemoteConfig.getInstance().serverValues.putAll(mapOf("user_country" to true, "is_rockclimber1_moderated" to true))
    }

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): StartActivity =
        Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()

    private fun launchWithStoredFacebookData(): StartActivity {
        flagsOn()
        prefs.edit().putString(FACEBOOK_DATA_KEY, "sub_id_1=fb").commit()
        return launch()
    }

    private fun webView(activity: Activity) = activity.findViewById<WebView>(R.id.game_webview)

    private fun loadedUrl(activity: Activity) = shadowOf(webView(activity)).lastLoadedUrl

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun openApp() = logged("FirebaseAnalytics").single { it.startsWith("open_app") }

    private fun startedGame(activity: Activity) =
        shadowOf(activity).nextStartedActivity?.component?.className == GameActivity::class.java.name && activity.isFinishing

    @Test
    fun withoutNetworkTheGameStarts() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        flagsOn()
        val activity = launch()
        assertTrue(startedGame(activity))
        assertEquals(listOf(AnalyticsConstants.OPEN_GAME_EVENT), logged("AppEventsLogger"))
    }

    @Test
    fun withNetworkAndDefaultFlagsTheGameStarts() {
        assertTrue(startedGame(launch()))
        FirebaseRemoteConfig.getInstance().serverValues["user_country"] = true
        assertTrue(startedGame(launch()))
    }

    @Test
    fun storedFacebookDataOpensTheWeb() {
        val activity = launchWithStoredFacebookData()
        assertEquals("$base&sub_id_1=fb", loadedUrl(activity))
        assertEquals("open_app {final_url=$base&sub_id_1=fb, first_open=true}", openApp())
        assertEquals(listOf(AnalyticsConstants.OPEN_WEB_EVENT), logged("AppEventsLogger"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun firstOpenIsTrueOnceThenFalse() {
        launchWithStoredFacebookData()
        assertTrue(openApp().endsWith("first_open=true}"))
        assertFalse(prefs.getBoolean(FIRST_OPEN_KEY, true))
        ShadowLog.clear()
        launch()
        assertTrue(openApp().endsWith("first_open=false}"))
    }

    @Test
    fun deepLinkQueryIsAddedAndStored() {
        flagsOn()
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse("resident://open?sub_id_1=a&sub_id_2=b")))
        assertEquals("$base&sub_id_1=a&sub_id_2=b", loadedUrl(activity))
        assertEquals("sub_id_1=a&sub_id_2=b", prefs.getString(FACEBOOK_DATA_KEY, null))
        assertTrue(openApp().contains("facebook_subs=sub_id_1=a&sub_id_2=b"))
    }

    @Test
    fun appsFlyerConversionIsAddedStoredAndUsedNextTime() {
        flagsOn()
        val activity = launch()
        assertNull(loadedUrl(activity))
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(
            mapOf("media_source" to "m", "campaign" to "c", "af_prt" to "p"))
        val url = "$base&sub_id_4=m&sub_id_5=c&sub_id_6=p"
        assertEquals(url, loadedUrl(activity))
        assertTrue(openApp().contains("appsflyer_subs=&sub_id_4=m&sub_id_5=c&sub_id_6=p"))
        assertNull(AppsFlyerLib.getInstance().conversionListener)
        assertEquals(url, loadedUrl(launch()))
    }

    @Test
    fun failedConversionStartsTheGame() {
        flagsOn()
        val activity = launch()
        AppsFlyerLib.getInstance().conversionListener.onConversionDataFail("no data")
        assertTrue(startedGame(activity))
        assertNull(loadedUrl(activity))
    }

    @Test
    fun attributionFailureOrTimerOpensTheWebWithWhatThereIs() {
        flagsOn()
        val failed = launch()
        AppsFlyerLib.getInstance().conversionListener.onAttributionFailure("error")
        assertEquals(base, loadedUrl(failed))

        val waiting = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertNull(loadedUrl(waiting))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(base, loadedUrl(waiting))
        assertNull(AppsFlyerLib.getInstance().conversionListener)
    }

    @Test
    fun pushOpenedAppMarksTheUrl() {
        flagsOn()
        prefs.edit().putString(FACEBOOK_DATA_KEY, "sub_id_1=fb").commit()
        val fromExtra = launch(Intent(Intent.ACTION_MAIN).putExtra("google.sent_time", 1L))
        assertEquals("$base&sub_id_1=fb&sub_id_8=push", loadedUrl(fromExtra))

        OneSignal.notificationOpenedHandler.notificationOpened(OSNotificationOpenResult())
        assertEquals("$base&sub_id_1=fb&sub_id_8=push", loadedUrl(launch()))
    }

    @Test
    fun webPageEventsAreLoggedOnce() {
        val view = webView(launchWithStoredFacebookData())
        val client = shadowOf(view).webViewClient
        for (page in listOf("#popup-reg", "#popup-login", "#payments", "#popup-reg", "#other", "#payments")) {
            client.onPageFinished(view, "https://site.example/$page")
        }
        assertEquals(listOf(AnalyticsConstants.OPEN_WEB_EVENT, AnalyticsConstants.OPEN_REGISTRATION_EVENT,
            AnalyticsConstants.OPEN_LOGIN_EVENT, AnalyticsConstants.OPEN_PAYMENTS_EVENT), logged("AppEventsLogger"))
    }

    @Test
    fun fileRequestAsksPermissionThenPicksAndHandsBackTheImage() {
        val activity = launchWithStoredFacebookData()
        val view = webView(activity)
        var picked: Array<Uri>? = null
        shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { picked = it }, null)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions)
        shadowOf(activity).nextStartedActivityForResult // the permission dialog

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("image/*", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        val image = Uri.parse("content://media/external/images/1")
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), picked)
    }

    @Test
    fun backGoesBackInTheWebElseAsksToExit() {
        val activity = launchWithStoredFacebookData()
        val view = webView(activity)
        shadowOf(view).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(view).goBackInvocations)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        shadowOf(view).setCanGoBack(false)
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.exit_dialog_msg), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
