package com.soldeno.resident

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.soldeno.resident.push.showRandomPush

/**
 * The daily alarm: shows a random push.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) showRandomPush(context)
    }
}
