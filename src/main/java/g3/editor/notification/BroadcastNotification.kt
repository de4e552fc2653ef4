/*
 * Receives its own alarm broadcasts and runs a daily cycle of three notification slots in local
 * time: 08:30–09:30, 11:30–13:30 and 17:00–22:00. onReceive compares the current time with today's
 * slot bounds. Between slots it only sets an alarm for the next slot start. Inside a slot,
 * validateSchedule posts a random title and message and sets the alarm for the following slot.
 * Each alarm targets this same receiver and carries the icon ids, so the cycle continues while
 * deliveries carry extras; startAlarm builds each alarm.
 */
package g3.editor.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import g3.editor.R
import g3.editor.activity.LoadingActivity
import g3.editor.activity.MenuActivity
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import kotlin.random.Random

class BroadcastNotification : BroadcastReceiver() {
    /**
     * Assigned only in startAlarm; while it is null, cancelAlarm does nothing.
     */
    private var alarmManagers: AlarmManager? = null
    /**
     * Extras of the broadcast being handled; setTimeAlarm and the slot branch read the icon ids
     * from it with !!, so onReceive must store it first.
     */
    private var extras: Bundle? = null
    /**
     * PendingIntent from the latest startAlarm call on this instance, which is the one cancelAlarm
     * cancels.
     */
    private lateinit var alarmIntent: PendingIntent

    override fun onReceive(context: Context, intent: Intent) {
        extras = intent.extras

        // A broadcast without extras ends here, with no notification and no new alarm.
        if (extras != null) {
            val currentTimeMillis = System.currentTimeMillis()
            // Before the first slot, for example at 07:10, the next alarm is 08:30 on the same
            // day.
            if (currentTimeMillis < timeTomorrow(8, 30, false)) {
                setTimeAlarm(context, timeTomorrow(8, 30, false))
            } else if (currentTimeMillis > timeTomorrow(9, 30, false) &&
                currentTimeMillis < timeTomorrow(11, 30, false)) {
                // Gap after the morning slot; a delivery at 10:00 schedules 11:30.
                setTimeAlarm(context, timeTomorrow(11, 30, false))
            } else if (currentTimeMillis > timeTomorrow(13, 30, false) &&
                currentTimeMillis < timeTomorrow(17, 0, false)) {
                // Afternoon gap from 13:30 to 17:00.
                setTimeAlarm(context, timeTomorrow(17, 0, false))
            } else if (currentTimeMillis > timeTomorrow(22, 0, false)) {
                // After 22:00 the next slot is 08:30 on the next calendar day.
                setTimeAlarm(context, timeTomorrow(8, 30, true))
            } else {
                Log.v("asdadadasdsad", "validate")

                // Reached only inside a slot, bounds included, because the tests above use strict
                // comparisons; a delivery at exactly 09:30 lands here.
                val arrayTitle = context.resources.getStringArray(R.array.array_title)
                val arrayMessage = context.resources.getStringArray(R.array.array_message)
                val title = getRandomString(arrayTitle)
                val body = getRandomString(arrayMessage)

                // The incoming icon ids are passed on, so the next alarm carries the same ones.
                val smallIcon = extras!!.getInt(NotiConstant.SMALL_ICON)
                val largeIcon = extras!!.getInt(NotiConstant.LARGE_ICON)

                validateSchedule(context, currentTimeMillis, title, body, smallIcon, largeIcon)
            }
        }
    }

    /**
     * Its three inclusive ranges cover exactly the times that onReceive sends here, so each
     * delivery posts once and chains one alarm to the next slot start.
     */
    private fun validateSchedule(context: Context, currentTime: Long, title: String, body: String, smallIcon: Int, largeIcon: Int) {
        val timeTomorrowStart = timeTomorrow(8, 30, false)
        val timeTomorrowEnd = timeTomorrow(9, 30, false)

        if (currentTime in timeTomorrowStart..timeTomorrowEnd) {
            sendNotification(context, title, body, smallIcon, largeIcon)
            // Takes effect only if this instance has already run startAlarm, since alarmManagers
            // is set there.
            cancelAlarm()
            // From the morning slot, the next alarm is 11:30 on the same day.
            startAlarm(context, title, body, timeTomorrow(11, 30, false), smallIcon, largeIcon)

        } else {
            val timeTomorrowStartS2 = timeTomorrow(11, 30, false)
            val timeTomorrowEndS2 = timeTomorrow(13, 30, false)

            if (currentTime in timeTomorrowStartS2..timeTomorrowEndS2) {
                sendNotification(context, title, body, smallIcon, largeIcon)

                cancelAlarm()
                startAlarm(context, title, body, timeTomorrow(17, 0, false), smallIcon, largeIcon)

            } else {
                val timeTomorrowStartS3 = timeTomorrow(17, 0, false)
                val timeTomorrowEndS3 = timeTomorrow(22, 0, false)

                if (currentTime in timeTomorrowStartS3..timeTomorrowEndS3) {
                    sendNotification(context, title, body, smallIcon, largeIcon)

                    cancelAlarm()
                    // The evening slot chains to 08:30 tomorrow, which closes the daily cycle.
                    startAlarm(context, title, body, timeTomorrow(8, 30, true), smallIcon, largeIcon)
                }
            }
        }
    } // validateSchedule


    /**
     * Picks one element uniformly at random; Random.nextInt throws for size 0, so the array must
     * not be empty.
     */
    fun getRandomString(titles: Array<String>): String {
        val random = Random.nextInt(titles.size)
        return titles[random]
    }
    /**
     * Sets an alarm with fresh random text for a slot start and does nothing when context is null.
     */
    private fun setTimeAlarm(context: Context?, time: Long) {
        if (context != null) {
            val arrayTitle = context.resources.getStringArray(R.array.array_title)
            val arrayMessage = context.resources.getStringArray(R.array.array_message)
            val title = getRandomString(arrayTitle)
            val body = getRandomString(arrayMessage)

            // Depends on onReceive having stored non-null extras, which it checks before calling
            // this method.
            val smallIcon = extras!!.getInt(NotiConstant.SMALL_ICON)
            val largeIcon = extras!!.getInt(NotiConstant.LARGE_ICON)
            startAlarm(context, title, body, time, smallIcon, largeIcon)
        }
    }

    /**
     * Builds a broadcast back to this receiver with text and icon extras, then sets a one-time
     * alarm for it.
     */
    private fun startAlarm(context: Context, title: String, body: String, time: Long, smallIcon: Int, largeIcon: Int) {
        val intent = Intent(context, BroadcastNotification::class.java)
        intent.putExtra(NotiConstant.TITLE, title)
        intent.putExtra(NotiConstant.BODY, body)
        intent.putExtra(NotiConstant.SMALL_ICON, smallIcon)
        intent.putExtra(NotiConstant.LARGE_ICON, largeIcon)

        alarmManagers = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm time doubles as the request code, so each slot gets its own PendingIntent
        alarmIntent = PendingIntent.getBroadcast(context, time.toInt(), intent, PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the system may deliver a
        // set alarm later than asked.
        alarmManagers!!.set(AlarmManager.RTC_WAKEUP, time, alarmIntent)
    }

    fun cancelAlarm() {
        if (alarmManagers != null) {
            alarmManagers!!.cancel(alarmIntent)
        }
    }

    /**
     * Returns epoch milliseconds for fromHour:fromMinute in the system default zone, on today's
     * date, or tomorrow's when plusADay is true; for example, (8, 30, true) gives 08:30 local time
     * on the next day.
     */
    private fun timeTomorrow(
        fromHour: Int,
        fromMinute: Int,
        plusADay: Boolean
    ): Long {
        val timeTomorrow: LocalDate
        if (plusADay) {
            timeTomorrow = if (Build.VERSION.SDK_INT >= 26) {
                LocalDate.now().plus(1, ChronoUnit.DAYS)
            } else {
                TODO("VERSION.SDK_INT < O")
            }
        } else {
            timeTomorrow = if (Build.VERSION.SDK_INT >= 26) {
                LocalDate.now()
            } else {
                TODO("VERSION.SDK_INT < O")
            }
        }

        return if (Build.VERSION.SDK_INT >= 26) {
            timeTomorrow
                .atTime(fromHour, fromMinute)
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        } else {
            timeTomorrowMillis(fromHour, fromMinute, plusADay)
        }
    } // timeTomorrow

    /**
     * Sets the hour and minute on the current moment and, when plusADay is true, adds 86,400,000
     * ms, which is 24 hours.
     */
    private fun timeTomorrowMillis(
        fromHour: Int,
        fromMinute: Int,
        plusADay: Boolean
    ): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MINUTE, fromMinute)
        calendar.set(Calendar.HOUR_OF_DAY, fromHour)

        val calendarMillis: Long
        if (plusADay) {
            calendarMillis = calendar.timeInMillis + 86400000
        } else {
            calendarMillis = calendar.timeInMillis
        }

        return calendarMillis
    }

    /**
     * Posts a high-priority notification showing the full message as big text; tapping it opens
     * LoadingActivity and dismisses the notification.
     */
    private fun sendNotification(context: Context,
                                 messageTitle: String,
                                 messageBody: String,
                                 smallIcon: Int,
                                 largeIcon: Int) {
        val intent = Intent(context, LoadingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // LoadingActivity gets MenuActivity's simple class name under the FROM key.
        intent.putExtra("FROM", MenuActivity::class.java.simpleName)
        // FLAG_ONE_SHOT means this tap intent can be sent only once.
        val pendingIntent = PendingIntent.getActivity(context, 0,
            intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        // The channel id is the app name string, the same id the channel below is created with.
        val notificationBuilder = NotificationCompat.Builder(
            context, context.getString(R.string.app_name))
            .setSmallIcon(smallIcon)
            .setLargeIcon(
                BitmapFactory.decodeResource(context.resources,
                    largeIcon))
            .setContentTitle(messageTitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(messageBody))


        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager


        // Notification channels exist only from API 26, and the builder posts to this channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel(
                context.getString(R.string.app_name),
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Fixed id 0, so each new notification replaces any one still shown.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
