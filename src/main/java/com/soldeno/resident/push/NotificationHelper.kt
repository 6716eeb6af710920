/*
 * Builds and shows one notification whose title and text come from PushDataHelper, and schedules a
 * daily alarm aimed at AlarmReceiver. Tapping the notification opens StartActivity through a back
 * stack built from its declared parents. On Android O and later the channel is created before
 * notify, because a notification posted to a missing channel is not shown. Creating a channel that
 * already exists only updates its name and description.
 */
package com.soldeno.resident.push

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.soldeno.resident.AlarmReceiver
import com.soldeno.resident.R
import com.soldeno.resident.StartActivity
import java.util.Calendar

fun showRandomPush(context: Context) {
  val resultIntent = Intent(
    context,
    StartActivity::class.java
  )
  val stackBuilder = TaskStackBuilder.create(context)
  stackBuilder.addParentStack(StartActivity::class.java)
  stackBuilder.addNextIntent(resultIntent)
  val channelId = context.resources.getString(R.string.push_channel_id)
  // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse the same PendingIntent and
  // update it, rather than creating another.
  val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
  var builder = NotificationCompat.Builder(context, channelId)
  val pushDataEntity = PushDataHelper.getPushData()
  val notification: Notification = builder
    .setContentTitle(pushDataEntity.getTitle())
    .setContentText(pushDataEntity.getBody())
    .setContentTitle(pushDataEntity.getTitle())
    .setSmallIcon(R.mipmap.ic_launcher)
    .setContentIntent(pendingIntent)
    .build()
  // Get an instance of the NotificationManager service
  val notificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    val channelTitle = context.resources.getString(R.string.push_channel_name)
    val channelDescription = context.resources.getString(R.string.push_channel_description)
    val importance = NotificationManager.IMPORTANCE_DEFAULT
    val channel = NotificationChannel(channelId, channelTitle, importance).apply {
      description = channelDescription
    }
    notificationManager.createNotificationChannel(channel)
  }
  // Issue the notification with notification manager.
  notificationManager.notify(123, notification)
}

fun schedulePushNotification(context: Context) {
  val alarmManager =
    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
  val notifyIntent = Intent(context, AlarmReceiver::class.java)
  val notifyPendingIntent =
    PendingIntent.getBroadcast(context, 0, notifyIntent, 0)
  // Targets 19:00:00 today in the device time zone. At 20:15, for example, that time has passed,
  // so it moves to 19:00 tomorrow and the first alarm is not in the past.
  val calendar: Calendar = Calendar.getInstance().apply {
    timeInMillis = System.currentTimeMillis()
    set(Calendar.HOUR_OF_DAY, 19)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    if (timeInMillis < System.currentTimeMillis()) add(Calendar.DAY_OF_YEAR, 1)
  }
  // Repeats every INTERVAL_DAY from that start, and RTC_WAKEUP wakes the device. Setting it again
  // with a matching PendingIntent replaces the earlier alarm.
  alarmManager?.setRepeating(
    AlarmManager.RTC_WAKEUP,
    calendar.timeInMillis,
    AlarmManager.INTERVAL_DAY,
    notifyPendingIntent
  )
}
