package com.soldeno.resident

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

const val REFERRER_ANALYTIC_KEY = "referrer"
const val APP_ONINSTALL_EVENT_ANALYTIC_KEY = "install_app"


class AppInstallReceiver : BroadcastReceiver() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var analyticsBundle: Bundle
    override fun onReceive(context: Context?, intent: Intent?) {


        if (intent != null) {
            // A missing extra makes the !! throw; the catch turns that into an empty string, so
            // nothing gets logged.
            lateinit var referrer: String
            referrer = try{
                intent.getStringExtra("referrer")!!
            } catch (t : Throwable){
                println(t)
                "";
            }
            // Only a non-empty referrer with a non-null context produces an install_app event.
            if (referrer.length > 0) {
                if (context != null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    analyticsBundle = Bundle();
                    analyticsBundle.putString(REFERRER_ANALYTIC_KEY, referrer)
                    firebaseAnalytics.logEvent(APP_ONINSTALL_EVENT_ANALYTIC_KEY, analyticsBundle);
                }
            }
        }
    }
}
