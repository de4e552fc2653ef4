/*
 * Builds the creative-frame view inside a bare activity, opens it on frame 1 of the "love"
 * category, and checks apply, blend modes and the frame lock through the view's listener. A
 * synthetic people photo (a blue square on white) goes in through setBitmapPeopleView, and the
 * result is read back from onApplyFrame. Setup waits for the frame list and the first result image
 * to load before any test acts. pickPeople() must finish before apply can produce a bitmap,
 * because apply without a photo asks for one instead.
 */
package g3.module.creativeframemagic.ui.view

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.editor.magic.utils.ConstantMagic
import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Creative frame: the person of a people photo put into a frame picture of the catalogue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreativeFrameMagicViewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    private lateinit var view: CreativeFrameMagicView
    private var applied: Bitmap? = null
    /**
     * Counts of listener calls; the tests compare them before and after clicks.
     */
    private var pickAsked = 0
    private var unlockAsked = 0
    /**
     * The colour the tests expect wherever only the frame picture shows.
     */
    private val pink = Color.rgb(255, 182, 193)

    // a blue square (the person) in the middle of a white photo
    private val people = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // Rows and columns 40..59: a 20x20 blue block centred in the 100x100 photo.
        for (y in 40 until 60) for (x in 40 until 60) setPixel(x, y, Color.BLUE)
    }

    /**
     * Polls up to 10 s, 20 ms apart, draining the main looper each time; a timeout just returns
     * and leaves the later assertions to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun open() {
        ConstantMagic.setFolder("com.example.g3uiphotoeditor")
        ConstantCreativeFrame.setUrlFrame(ConstantMagic.URL_API_FRAME, ConstantMagic.PRAM_FRAME)
        ConstantCreativeFrame.premium = false
        ConstantCreativeFrame.unLockAds = false
        // A plain activity hosts the view so that it has a window and an Activity context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = CreativeFrameMagicView(activity, null)
        activity.setContentView(view)
        view.setCreativeFrameListener(object : CreativeFrameMagicView.CreativeFrameListener {
            override fun onPickImage() { pickAsked++ }
            override fun onCloseView() {}
            override fun onShowDialogUnlock() { unlockAsked++ }
            override fun onApplyFrame(bitmap: Bitmap) { applied = bitmap }
        })
        // opened from the frame browser: frame 1 of "love", no photo yet
        view.setData(1, "love")
        // Waits until more than three frames are in the list and the result image has a drawable,
        // so the lock test can tap the third frame.
        waitFor { frames().childCount > 3 && view.findViewById<ImageView>(R.id.creativeImgResult).drawable != null }
    }

    @After
    fun unpaid() {
        // premium is shared between tests, so it is put back to false after each one.
        ConstantCreativeFrame.premium = false
    }

    private fun frames() = view.findViewById<RecyclerView>(R.id.creativeRcvFrame)

    private fun apply() = view.findViewById<View>(R.id.creativeIvApply).performClick()

    /**
     * Setting the photo hides the pick-photo prompt, and waiting for that marks the photo as taken
     * in.
     */
    private fun pickPeople() {
        view.setBitmapPeopleView(people)
        waitFor { view.findViewById<View>(R.id.creativeTxtPickPhoto).visibility == View.GONE }
    }

    @Test
    fun thePersonIsPutIntoTheFrame() {
        // with no photo yet, apply asks for one
        apply()
        // With no photo yet, apply only asks for a pick: no bitmap reaches onApplyFrame.
        assertEquals(1, pickAsked)
        assertNull(applied)
        pickPeople()
        apply()
        val result = applied!!
        // the frame's size: the person fitted in its middle, the frame picture around it
        assertEquals(80, result.width)
        assertEquals(100, result.height)
        assertEquals(Color.BLUE, result.getPixel(40, 50))
        assertEquals(pink, result.getPixel(2, 2))
        assertEquals(pink, result.getPixel(10, 50))
    }

    @Test
    fun aBlendModeMixesThePersonWithTheFrame() {
        pickPeople()
        // "Multiply"
        view.findViewById<RecyclerView>(R.id.creativeRcvMode).getChildAt(1).performClick()
        apply()
        // Multiply gives channel x channel / 255, so blue (0, 0, 255) over pink (255, 182, 193)
        // yields (0, 0, 193). The frame-only pixel at (10, 50) stays pink.
        assertEquals(Color.rgb(0, 0, 193), applied!!.getPixel(40, 50))
        assertEquals(pink, applied!!.getPixel(10, 50))
    }

    @Test
    fun aFramePastTheFreeOnesAsksForTheUnlockDialog() {
        pickPeople()
        // "love" has two free frames: the third is locked
        frames().getChildAt(2).performClick()
        // Tapping the locked third frame asks for the unlock dialog once.
        assertEquals(1, unlockAsked)
        view.unlockVip(true)
        frames().getChildAt(2).performClick()
        // After unlockVip(true), the same tap does not ask again, so the count stays at 1.
        assertEquals(1, unlockAsked)
    }
}
