package com.soldeno.resident

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.soldeno.resident.push.PushData
import com.soldeno.resident.push.PushDataHelper
import com.soldeno.resident.push.pushData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as GameApp

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private val pairs = Gson().fromJson(pushData, PushData::class.java).items.map { it.getTitle() to it.getBody() }.toSet()

    @Test
    fun appStartsTheSdksAndTakesOpenedPushes() {
        assertTrue(logged("OneSignal").single().startsWith("init Notification"))
        assertEquals(listOf("init"), logged("AppsFlyerLib"))
        assertEquals(listOf("initializeApp com.soldeno.resident"), logged("FirebaseApp"))
        assertEquals(listOf("activate appmetrica-dev-key", "enableActivityAutoTracking"), logged("YandexMetrica"))
        assertSame(app, OneSignal.notificationOpenedHandler)
        assertFalse(app.isOpenedFromPush)
        OneSignal.notificationOpenedHandler.notificationOpened(OSNotificationOpenResult())
        assertTrue(app.isOpenedFromPush)
    }

    @Test
    fun installReferrerIsLoggedWhenGiven() {
        for (intent in listOf(Intent(), Intent().putExtra("referrer", ""), Intent().putExtra("referrer", "utm_source=ad"))) {
            app.sendBroadcast(intent.setAction("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("install_app {referrer=utm_source=ad}"), logged("FirebaseAnalytics"))
    }

    @Test
    fun dailyAlarmShowsOneOfTheSevenPushes() {
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        assertEquals(19, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(Calendar.HOUR_OF_DAY))
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.push_channel_id), notification.channelId)
        val shown = shadowOf(notification).contentTitle.toString() to shadowOf(notification).contentText.toString()
        assertTrue(shown in pairs)
        assertEquals(StartActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun pushPickIsAlwaysOneOfTheSevenAndReachesEach() {
        assertEquals(7, pairs.size)
        val picks = List(300) { PushDataHelper.getPushData().let { it.getTitle() to it.getBody() } }
        assertEquals(pairs, picks.toSet())
    }
}
