/*
 * Starts the notification cycle by setting a wake-up alarm that broadcasts to
 * BroadcastNotification at the given time with title, body and icon extras, and can cancel that
 * alarm again.
 */
package g3.editor.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

class LocalNotification(private val context: Context) {
    private lateinit var alarmMgr: AlarmManager
    private lateinit var alarmIntent: PendingIntent

    /**
     * Does nothing until startAlarm has run on this instance.
     */
    fun cancelAlarm() {
        if (this::alarmMgr.isInitialized) {
            alarmMgr.cancel(alarmIntent)
        }
    }

    fun startAlarm(timeStart: Long, title: String, body: String, smallIcon: Int, largeIcon: Int) {
        Log.v("sdmmndqwdwdw", "startAlarm")

        val intent = Intent(context, BroadcastNotification::class.java)
        intent.putExtra(NotiConstant.TITLE, title)
        intent.putExtra(NotiConstant.BODY, body)
        intent.putExtra(NotiConstant.SMALL_ICON, smallIcon)
        intent.putExtra(NotiConstant.LARGE_ICON, largeIcon)

        alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Fixed request code 0 with FLAG_UPDATE_CURRENT: repeated calls reuse one PendingIntent
        // with the newest extras, and its alarm replaces the earlier one.
        alarmIntent = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmMgr.set(AlarmManager.RTC_WAKEUP, timeStart, alarmIntent)
    }
}
