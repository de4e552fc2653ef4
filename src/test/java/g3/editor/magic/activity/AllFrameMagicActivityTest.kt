/*
 * Drives the creative-frame browser under Robolectric against a content server started once for
 * the class. Before each test the content folder and frame API are set as the home screen sets
 * them; open() then builds the activity and waits until the loading layout is gone and the first
 * page's grid holds at least four children. Tests tap grid children and read the intent started or
 * the dialog shown. After each test the VIP and frame premium flags are cleared, since the
 * locked-frame test turns VIP on.
 */
package g3.editor.magic.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import contentserver.ContentServer
import g3.editor.userTap
import g3.editor.AppConst
import g3.editor.R
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.editor.magic.utils.ConstantMagic
import g3.editor.magic.vip.InApp
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The creative-frame browser as MenuActivity's MAGIC tile opens it: a tapped frame opens the editor on it. */
@RunWith(RobolectricTestRunner::class)
class AllFrameMagicActivityTest {
    /**
     * Runs once, before any activity in this class is built.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    @Before
    fun menuRanFirst() {
        // MenuActivity.onCreate points the app's content at its folder and the frame module at its API
        ConstantMagic.setFolder(AppConst.FOLDER_API)
        ConstantCreativeFrame.setUrlFrame(ConstantMagic.URL_API_FRAME, ConstantMagic.PRAM_FRAME)
    }

    /**
     * Runs after every test, passed or failed, so a purchase made in one test is not seen by the
     * next.
     */
    @After
    fun unpaid() {
        InApp.setVip(false)
        ConstantCreativeFrame.premium = false
    }

    /**
     * Polls every 20 ms, idling the main looper between checks; unlike the editor test's helper it
     * asserts nothing, so after 10 s it just returns and the assertions that follow fail instead.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Null until the pager has added a page, which is why open() reads the count through ?. and ?:
     * 0.
     */
    private fun grid(controller: ActivityController<AllFrameMagicActivity>): RecyclerView? =
        controller.get().findViewById<ViewPager>(R.id.viewPagerMagic).getChildAt(0)?.findViewById(R.id.rcViewDataFrame)

    private fun open(): ActivityController<AllFrameMagicActivity> {
        val controller = Robolectric.buildActivity(AllFrameMagicActivity::class.java).setup()
        // The loading layout must be gone before the grid is counted; the second wait then needs
        // four children, e.g. the four frames the adapter reports.
        waitFor { controller.get().findViewById<RelativeLayout>(R.id.layoutLoadingFrame).visibility == View.GONE }
        waitFor { (grid(controller)?.childCount ?: 0) >= 4 }
        return controller
    }

    /**
     * Depth-first walk that collects the text of every TextView under the view; views with no text
     * add nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? android.widget.TextView)?.text?.toString())

    @Test
    fun aTappedFrameOpensTheEditorOnIt() {
        val controller = open()
        val grid = grid(controller)!!
        assertEquals(4, grid.adapter!!.itemCount)
        userTap(grid.getChildAt(1))
        shadowOf(Looper.getMainLooper()).idle()

        val editor = shadowOf(controller.get()).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, editor.component!!.className)
        // Tapping child 1 gives DATA_FRAME_INDEX 2; the locked test's child 3 gives 4.
        assertEquals("CATE_CREATIVE_FRAME", editor.getStringExtra("BEAUTY_CATE"))
        assertEquals("love", editor.getStringExtra("DATA_FRAME_CATE"))
        assertEquals(2, editor.getIntExtra("DATA_FRAME_INDEX", -1))
    }

    @Test
    fun aLockedFrameAsksToUnlockUntilVipIsBought() {
        val controller = open()
        userTap(grid(controller)!!.getChildAt(3))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // the unlock dialog: watch a video, buy "remove video", subscribe
        assertTrue(texts(dialog.window!!.decorView).contains(dialog.context.getString(g3.editor.R.string.unlock_watch_video)))
        // While locked, the tap only shows the dialog and starts no screen.
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        ShadowDialog.getLatestDialog().dismiss()
        // bought on the VIP screen: the browser unlocks on return
        InApp.setVip(true)
        // Pausing and resuming lets the browser read the VIP flag again before the same child is
        // tapped.
        controller.pause().resume()
        userTap(grid(controller)!!.getChildAt(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, shadowOf(controller.get()).nextStartedActivity.getIntExtra("DATA_FRAME_INDEX", -1))
    }
}
