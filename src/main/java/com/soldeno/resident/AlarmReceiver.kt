package com.soldeno.resident

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Accepts broadcasts but takes no action on any of them.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
