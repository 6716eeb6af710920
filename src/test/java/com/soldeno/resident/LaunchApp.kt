package com.soldeno.resident

import android.content.Intent
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on Robolectric (README): StartActivity from the launcher's MAIN/LAUNCHER
 * intent, GameApp as the application; prints where it went.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        println("${activity.application.javaClass.simpleName} started; StartActivity went to " +
            (started?.component?.className ?: shadowOf(activity.findViewById<WebView>(R.id.game_webview)).lastLoadedUrl))
    }
}
