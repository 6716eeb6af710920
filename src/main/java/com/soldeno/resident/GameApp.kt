package com.soldeno.resident

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.firebase.FirebaseApp
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.soldeno.resident.push.schedulePushNotification
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class GameApp : Application(), OneSignal.NotificationOpenedHandler {
    /**
     * Set true when any push is opened; nothing shown resets it, so it stays true until the
     * process ends.
     */
    var isOpenedFromPush = false

    override fun onCreate() {
        super.onCreate()
        // This application object is the opened-notification handler.
        OneSignal
            .startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .setNotificationOpenedHandler(this)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        AppsFlyerLib.getInstance()
            .init(getString(R.string.AF_DEV_KEY), object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                }

                override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
                }

                override fun onAttributionFailure(errorMessage: String?) {

                }

                override fun onConversionDataFail(errorMessage: String?) {

                }

            }, applicationContext)

        // Firebase is initialised here, after OneSignal and AppsFlyer.
        FirebaseApp.initializeApp(this)

        // Creating the library configuration.
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_app_metrica_DEV_KEY)).build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)

        schedulePushNotification(this)



    }

    /**
     * The result is ignored; only the fact that a push was opened is kept.
     */
    override fun notificationOpened(result: OSNotificationOpenResult?) {
        isOpenedFromPush = true
    }
}
