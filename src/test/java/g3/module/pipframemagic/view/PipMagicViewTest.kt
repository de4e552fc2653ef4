package g3.module.pipframemagic.view

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import g3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Picture in picture: the photo sharp inside a frame, over a blurred copy of itself. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PipMagicViewTest {
    private lateinit var view: PipMagicView
    private var applied: Bitmap? = null
    private var closed = false

    // black and white stripes eight pixels wide: sharp they stay pure, blurred they turn grey
    private val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        for (y in 0 until 100) for (x in 0 until 100) setPixel(x, y, if ((x / 8) % 2 == 0) Color.BLACK else Color.WHITE)
    }

    @Before
    fun open() {
        view = PipMagicView(RuntimeEnvironment.getApplication(), null)
        view.setPipListener(object : PipMagicView.PipListener {
            override fun onClose() { closed = true }
            override fun onApply(bitmap: Bitmap) { applied = bitmap }
            override fun onChangePip() {}
            override fun onShowDialogUnlock() {}
        })
        view.setBitmap(photo)
    }

    private fun apply(): Bitmap {
        view.findViewById<View>(R.id.txtApplyPip)!!.performClick()
        return applied!!
    }

    private fun isGrey(pixel: Int) = Color.red(pixel) in 40..215

    @Test
    fun photoSharpInsideTheFrameAndBlurredOutside() {
        val result = apply()
        assertEquals(100, result.width)
        // the middle of the frame holds the photo itself: pure black or white, never grey
        var sharp = 0
        for (x in 40 until 60) if (!isGrey(result.getPixel(x, 50))) sharp++
        assertTrue(sharp >= 10)
        // the margin outside the frame is the blurred copy
        for (x in 0 until 15) assertTrue(isGrey(result.getPixel(x, 5)))
        // the frame surrounds the photo: its colour just outside the inner rectangle
        assertEquals(Color.WHITE, result.getPixel(50, 19))
    }

    @Test
    fun pickedBackgroundReplacesTheBlurredCopy() {
        view.setBitmapBackground(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        assertEquals(Color.RED, apply().getPixel(3, 3))
    }

    @Test
    fun closeHandsBackNothing() {
        view.findViewById<View>(R.id.imgClosePip)!!.performClick()
        assertEquals(true, closed)
        assertNull(applied)
    }
}
