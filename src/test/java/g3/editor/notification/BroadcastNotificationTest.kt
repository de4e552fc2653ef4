/*
 * Runs BroadcastNotification.onReceive at chosen local times by moving the JVM's default time zone
 * instead of the clock, then reads the posted notifications and the next alarm from the
 * notification and alarm manager shadows. today() builds the expected trigger times in that same
 * moved zone, so both sides agree. The zone in force when the test object was built is restored
 * after each test.
 */
package g3.editor.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import g3.editor.R
import g3.editor.activity.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone

/** The daily reminder: posted only inside the 8:30–9:30, 11:30–13:30 and 17:00–22:00 slots, each chaining the next. */
@RunWith(RobolectricTestRunner::class)
class BroadcastNotificationTest {
    private val context = RuntimeEnvironment.getApplication() as Context

    /**
     * Epoch milliseconds for hour:minute on today's date plus days, in the current default zone.
     */
    private fun today(hour: Int, minute: Int, days: Long = 0): Long = LocalDate.now().plusDays(days)
        .atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** Moves the default time zone so that the local time is now hour:minute, then delivers the alarm. */
    private fun deliverAt(hour: Int, minute: Int) {
        // Seconds since midnight UTC.
        val utcSeconds = (System.currentTimeMillis() / 1000) % 86400
        // Worked: at 06:00 UTC (21600 s) a target of 18:00 gives 43200, kept as +12:00; a target
        // of 10:00 gives 14400, +04:00. Offsets above 12 hours wrap to negative ones.
        val offset = Math.floorMod(hour * 3600 + minute * 60 - utcSeconds, 86400L).let { if (it > 43200) it - 86400 else it }
        // Dividing and multiplying by 60 drops the seconds, so the offset is whole minutes and the
        // local time lands within a minute of the target.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset.toInt() / 60 * 60)))
        val intent = Intent(context, BroadcastNotification::class.java)
            .putExtra(NotiConstant.SMALL_ICON, R.drawable.icon_196)
            .putExtra(NotiConstant.LARGE_ICON, R.drawable.icon_196)
        BroadcastNotification().onReceive(context, intent)
    }

    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
    private val nextAlarm get() = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm

    /**
     * Read when the test object is built, before deliverAt changes the zone.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun inAnEveningSlotTheReminderIsPostedAndOpensTheAppAndTomorrowMorningIsNext() {
        deliverAt(18, 0)
        assertEquals(1, notifications.size)
        val opened = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(LoadingActivity::class.java.name, opened.component!!.className)
        // 18:00 falls in the evening slot, so the next start is tomorrow's first slot.
        assertEquals(today(8, 30, 1), nextAlarm!!.triggerAtTime)
    }

    @Test
    fun outsideTheSlotsNothingIsPostedAndTheNextSlotStartIsScheduled() {
        deliverAt(10, 0)
        assertTrue(notifications.isEmpty())
        // 10:00 falls between the morning and midday slots, so the next start is today's 11:30.
        assertEquals(today(11, 30), nextAlarm!!.triggerAtTime)
    }
}
