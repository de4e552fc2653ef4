/*
 * Opens the frame-browser activity and checks what the static listener receives when frames in the
 * first page's grid are tapped. Free frames report a link, a category and a frame number, a locked
 * frame asks for the unlock dialog instead, and VIP mode lifts the lock. The listener and the
 * premium and ad-unlock flags are set on classes rather than on the activity, so they are set
 * before each test and reset after it. open() first waits for the loading layout to go away, then
 * for the grid to lay out four items, before any test clicks.
 */
package g3.module.creativeframemagic.ui.activity

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import g3.editor.magic.utils.ConstantMagic
import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.ListPhotoFrameMagic
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The creative-frame browser lists the catalogue's frames by category and reports the one tapped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetailFrameMagicActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    /**
     * Every onCreativeFrameClick call in order, as link, category and frame number; the tests read
     * it to see which frame was reported.
     */
    private val picked = ArrayList<Triple<String, ListPhotoFrameMagic, Int>>()
    private var unlockAsked = 0

    /**
     * Polls the condition every 20 ms for up to 10 s, draining the main looper between polls so
     * that posted UI work runs. On timeout it returns quietly, leaving the assertions that follow
     * to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun catalogue() {
        // as the app sets the module up
        ConstantMagic.setFolder("com.example.g3uiphotoeditor")
        ConstantCreativeFrame.setUrlFrame(ConstantMagic.URL_API_FRAME, ConstantMagic.PRAM_FRAME)
        // Both flags are shared between tests, so each test starts unpaid and with no ad unlock.
        ConstantCreativeFrame.premium = false
        ConstantCreativeFrame.unLockAds = false
        // A static listener: the activity reports taps and unlock requests here, so the test reads
        // both without a host of its own.
        DetailFrameMagicActivity.onHomeHdPhotoListener = object : OnHomeHdPhotoListener {
            override fun showDialogUnlock() { unlockAsked++ }
            override fun onCreativeFrameClick(link: String, cate: ListPhotoFrameMagic, position: Int) {
                picked.add(Triple(link, cate, position))
            }
        }
    }

    /**
     * Resets the static state so that a VIP unlock or this test's listener cannot reach the next
     * test.
     */
    @After
    fun unpaid() {
        ConstantCreativeFrame.premium = false
        DetailFrameMagicActivity.onHomeHdPhotoListener = null
    }

    private fun open(): DetailFrameMagicActivity {
        val activity = Robolectric.buildActivity(DetailFrameMagicActivity::class.java).setup().get()
        waitFor { activity.findViewById<RelativeLayout>(R.id.layoutLoadingFrame).visibility == View.GONE }
        // The elvis operator binds tighter than >=, so a missing grid counts as zero items and the
        // wait goes on.
        waitFor { grid(activity)?.childCount ?: 0 >= 4 }
        return activity
    }

    /**
     * The grid inside the ViewPager's first child view, or null while no page view exists.
     */
    private fun grid(activity: DetailFrameMagicActivity): RecyclerView? =
        activity.findViewById<ViewPager>(R.id.viewPagerMagic).getChildAt(0)
            ?.findViewById(R.id.rcViewDataFrame)

    @Test
    fun theFirstCategoryIsShownAndAFreeFrameIsReported() {
        val activity = open()
        val grid = grid(activity)!!
        // "Love" holds four frames
        assertEquals(4, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        assertEquals(1, picked.size)
        val (link, cate, number) = picked[0]
        assertEquals("love", cate.folder)
        // Tapping the first item reports 1, so the number counts from one, not from adapter
        // position zero.
        assertEquals(1, number)
        assertTrue(link, link.endsWith("creative_frame%2Flove%2Fthumb%2F1.png?alt=media"))
        assertEquals(0, unlockAsked)
    }

    @Test
    fun aFramePastTheFreeOnesAsksForTheUnlockDialog() {
        val grid = grid(open())!!
        // The fourth frame is past the free ones, so the dialog is asked for once and nothing is
        // reported.
        grid.getChildAt(3).performClick()
        assertEquals(1, unlockAsked)
        assertTrue(picked.isEmpty())
    }

    @Test
    fun vipOpensEveryFrame() {
        val activity = open()
        // After unlockVip(true), the same fourth frame is reported as number 4 and no dialog is
        // asked for.
        activity.unlockVip(true)
        grid(activity)!!.getChildAt(3).performClick()
        assertEquals(0, unlockAsked)
        assertEquals(4, picked.single().third)
    }
}
