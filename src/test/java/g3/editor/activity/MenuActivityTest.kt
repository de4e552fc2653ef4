/*
 * Robolectric tests of the launcher start and the home menu under the app's own Application. A
 * content server is started once before the class, launch runs the launcher activity and returns
 * what it starts, and menu builds MenuActivity and lets its splash delay pass. Each test drives
 * the menu through its listener, taps or lifecycle, then reads what the shadows recorded: started
 * intents, results, permission requests, dialogs, toasts and alarms. Menus are kept so that their
 * feed timers can be stopped after each test.
 */
package g3.editor.activity

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.orhanobut.hawk.Hawk
import contentserver.ContentServer
import g3.editor.R
import g3.editor.magic.activity.DirectPickImageActivity
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.vip.InApp
import g3.editor.notification.BroadcastNotification
import g3.magic.module.homescreen.ui.stopFeedTimers
import g3.editor.userTap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The start from the launcher and the home menu, with the real Application. */
@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {
    /**
     * The content server is started once per class, before any test builds an activity.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, so posted
     * delays pass without waiting in real time.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the launcher activity as Android does and returns the activity it starts. */
    private fun launch(): Intent? {
        // The launcher intent must name LoadingActivity; the test fails here if the manifest
        // launches anything else.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoadingActivity::class.java.name, intent.component!!.className)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, intent).setup().get()
        // LoadingActivity finishes during setup, and the activity it started, or null if none, is
        // the result.
        assertTrue(loading.isFinishing)
        return shadowOf(loading).nextStartedActivity
    }

    /**
     * Every menu built, so that stopTimers can reach each one's views after the test.
     */
    private val menus = ArrayList<MenuActivity>()

    @After
    fun stopTimers() = menus.forEach { stopFeedTimers(it.window.decorView) }

    /** The menu after its splash delay. */
    private fun menu(): ActivityController<MenuActivity> {
        val controller = Robolectric.buildActivity(MenuActivity::class.java).setup()
        menus.add(controller.get())
        // Three seconds of looper time takes the menu past its splash delay.
        idle(3000)
        return controller
    }

    @Test
    fun theLauncherOpensTheMenuAndTheSecondLaunchTheRateScreenFirst() {
        assertEquals(MenuActivity::class.java.name, launch()!!.component!!.className)
        // Opening a menu once changes where the next launch goes.
        menu()
        assertEquals(AdsSettingActivity::class.java.name, launch()!!.component!!.className)
    }

    @Test
    fun withoutNetworkTheLoadingScreenSaysSoAndCloses() {
        // With no active network the loading screen starts nothing and only shows a toast.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertNull(launch())
        assertEquals(app.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFeedItemOpensThePickerAndThenTheEditorWithItsCategory() {
        val menu = menu().get()
        // Feed item 2 of "cute" first opens the picker for a result.
        menu.mHomeListener!!.onListFilter(2, "cute")
        val pick = shadowOf(menu).nextStartedActivityForResult
        assertEquals(DirectPickImageActivity::class.java.name, pick.intent.component!!.className)
        assertEquals("PICK_A_PHOTO", pick.intent.getStringExtra("KEY_PICK_IMAGE"))
        // The picker's answer is a one-path list under KEY_GET_IMAGE, and the editor starts up to
        // 1 s of looper time later.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf("/photos/a.jpg")))
        idle(1000)
        val editor = shadowOf(menu).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, editor.component!!.className)
        assertEquals("TYPE_BEAUTY_LIST_FILTER", editor.getStringExtra("BEAUTY_CATE"))
        assertEquals(2, editor.getIntExtra("DATA_FRAME_INDEX", -1))
        assertEquals("cute", editor.getStringExtra("DATA_FRAME_CATE"))
        assertEquals("/photos/a.jpg", editor.getStringExtra("PATH_BEAUTY"))

        // a banner after it opens its tool without the feed item's index and category
        menu.mHomeListener!!.onBannerSky()
        shadowOf(menu).receiveResult(shadowOf(menu).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf("/photos/b.jpg")))
        idle(1000)
        val sky = shadowOf(menu).nextStartedActivity
        assertEquals("TYPE_BEAUTY_SKY", sky.getStringExtra("BEAUTY_CATE"))
        // The banner's editor carries index -1 and an empty category.
        assertEquals(-1, sky.getIntExtra("DATA_FRAME_INDEX", 0))
        assertEquals("", sky.getStringExtra("DATA_FRAME_CATE"))
    }

    @Test
    fun cameraWithoutPermissionAsksForIt() {
        val menu = menu().get()
        userTap(menu.findViewById(R.id.mgLayoutCamera))
        // The camera tap asks the system for the camera permission.
        assertTrue(Manifest.permission.CAMERA in shadowOf(menu).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun theVipScreenOpensAndTheStoreAnswersUnpaid() {
        val menu = menu().get()
        userTap(menu.findViewById(R.id.btnVipHome))
        idle(1000)
        // The VIP tap shows a dialog, and with no purchase the store leaves InApp not VIP.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(InApp.isVip())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val menu = menu().get()
        // Back shows a confirming dialog and leaves the menu running.
        @Suppress("DEPRECATION") menu.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(menu.isFinishing)
    }

    @Test
    fun leavingTheMenuForHomeSchedulesTheReminderADayLater() {
        val controller = menu()
        // The flag is set after the menu opens and before it is torn down, so destroy sees it.
        Hawk.put("FOLDER_GO_TO_HOME", true)
        val before = System.currentTimeMillis()
        controller.pause().stop().destroy()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertNotNull(alarm)
        // A day is 86,400,000 ms; the trigger may lie up to 400 s short of a day after before, but
        // not later than a full day.
        assertTrue(alarm!!.triggerAtTime in before + 86_000_000..before + 86_400_000)
        assertEquals(BroadcastNotification::class.java.name,
            shadowOf(alarm.operation).savedIntent.component!!.className)
    }
}
