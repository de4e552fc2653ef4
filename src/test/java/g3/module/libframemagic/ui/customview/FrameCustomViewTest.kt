/*
 * Drives FrameCustomView the way the editor does, against the content server started once per
 * class. open resets the static unlock flags, wires the listener, sets the frame URLs and a green
 * 100x100 photo, then waits for at least three tiles in the strip. pick clicks a tile and waits
 * for the frame bitmap to show; apply clicks the tick and returns what the listener got. The tests
 * check the border colours laid on the result, the lock on the third frame, and that cancel gives
 * no bitmap.
 */
package g3.module.libframemagic.ui.customview

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.editor.magic.utils.ConstantMagic
import g3.module.libframemagic.appinterface.OnListenerFrameView
import g3.module.libframemagic.apputils.FrameConstant
import contentserver.ContentServer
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Classic frame: a frame of the catalogue laid over the photo, driven as the editor drives it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FrameCustomViewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            // Started once for the whole class, before any test.
            ContentServer.start()
        }
    }

    private lateinit var view: FrameCustomView
    private var applied: Bitmap? = null
    private var cancelled = false
    /**
     * A count rather than a flag, so the lock test can check the dialog was asked for exactly
     * once.
     */
    private var lockAsked = 0
    /**
     * Also checked after apply, to show the result is drawn on a separate bitmap.
     */
    private val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }

    /**
     * Up to 10 s of real time, pumping the looper every 20 ms; on timeout the next assertion
     * fails.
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
        // Both flags are static, so each test clears them before building the view.
        FrameConstant.premium = false
        FrameConstant.unLockAds = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = FrameCustomView(activity, null)
        activity.setContentView(view)
        view.setListener(object : OnListenerFrameView {
            override fun onClickApply(bitmap: Bitmap?) { applied = bitmap }
            override fun onClickCancel() { cancelled = true }
            override fun onShowDialogLock() { lockAsked++ }
        })
        // as the editor's showFrame does
        ConstantMagic.setFolder("com.example.g3uiphotoeditor")
        view.setUrlFrame(ConstantMagic.BASE_URL_FRAME, ConstantMagic.URL_FRAME_ONLINE)
        view.setBitmapOrigin(photo, 1080, 1500)
        // Three tiles are needed because the lock tests use position 2.
        waitFor { items().childCount >= 3 }
    }

    @After
    fun unpaid() {
        // vipOpensTheLockedFrames unlocks through the view, and premium is static, so it is
        // cleared after each test as well.
        FrameConstant.premium = false
    }

    private fun items() = view.findViewById<RecyclerView>(R.id.frameRcvItem)

    private fun pick(position: Int) {
        // The child index is used as the position, which holds while the strip sits unscrolled at
        // its first tile.
        items().getChildAt(position).performClick()
        waitFor { frameShown() != null }
    }

    /**
     * Null while the frame image holds no BitmapDrawable, meaning no frame is laid.
     */
    private fun frameShown() =
        (view.findViewById<ImageView>(R.id.frameImgFrame).drawable as? BitmapDrawable)?.bitmap

    private fun apply(): Bitmap {
        view.findViewById<View>(R.id.frameIvTick).performClick()
        return applied!!
    }

    @Test
    fun theFrameGoesAroundThePhoto() {
        pick(0)
        val result = apply()
        assertEquals(100, result.width)
        assertEquals(100, result.height)
        // the first classic frame: a brown border ten pixels wide, open in the middle
        assertEquals(Color.rgb(139, 69, 19), result.getPixel(3, 50))
        assertEquals(Color.rgb(139, 69, 19), result.getPixel(50, 96))
        assertEquals(Color.GREEN, result.getPixel(50, 50))
        assertEquals(Color.GREEN, result.getPixel(15, 15))
        // the photo given stays as it was
        assertEquals(Color.GREEN, photo.getPixel(3, 50))
    }

    @Test
    fun aLockedFrameAsksForTheUnlockDialogAndIsNotLaid() {
        // the third classic frame is past the two free ones
        items().getChildAt(2).performClick()
        assertEquals(1, lockAsked)
        assertNull(frameShown())
        // With no frame laid, apply still returns the photo, green at the border position.
        assertEquals(Color.GREEN, apply().getPixel(3, 50))
    }

    @Test
    fun vipOpensTheLockedFrames() {
        view.unlockVip(true)
        // the strip is redrawn without the lock
        shadowOf(Looper.getMainLooper()).idle()
        pick(2)
        assertEquals(0, lockAsked)
        // Navy at the border shows the third frame was laid.
        assertEquals(Color.rgb(0, 0, 128), apply().getPixel(3, 50))
    }

    @Test
    fun cancelHandsBackNothing() {
        pick(0)
        view.findViewById<View>(R.id.frameIvCancel).performClick()
        assertTrue(cancelled)
        // applied stays null, showing apply was never called.
        assertNull(applied)
    }
}
