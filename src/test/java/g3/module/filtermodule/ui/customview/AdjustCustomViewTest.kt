/*
 * Checks the adjust view's brightness, contrast and saturation sliders by their effect on one
 * pixel of a solid 8x8 photo, and also checks the reset on a new photo and cancel. Sliders are
 * moved by setting progress in code, then apply is clicked and the centre pixel (4, 4) of the
 * bitmap given to onClickApply is compared. The view and its activity are built in a field
 * initialiser, and JUnit creates a fresh instance for each test, so each test gets its own view.
 */
package g3.module.filtermodule.ui.customview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import g3.module.filtermodule.R
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdjustCustomViewTest {
    private var applied: Bitmap? = null
    private var cancelled = false
    private val view = AdjustCustomView(Robolectric.buildActivity(Activity::class.java).setup().get(), null).apply {
        setOnListenerAdjust(object : OnListenerAdjustView {
            override fun onClickApply(bitmap: Bitmap?) { applied = bitmap }
            override fun onClickCancel() { cancelled = true }
        })
    }

    /**
     * A solid colour, so any pixel stands for the whole result.
     */
    private fun photo(color: Int) = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * Sets progress directly, which fires the SeekBar's change listener with fromUser false.
     */
    private fun slide(id: Int, progress: Int) { view.findViewById<SeekBar>(id).progress = progress }

    /**
     * Needs onClickApply to run during the click with a non-null bitmap, or applied!! fails.
     */
    private fun apply(): Int {
        view.findViewById<View>(R.id.txtApplyAdjust).performClick()
        return applied!!.getPixel(4, 4)
    }

    /**
     * Rec. 601 luma weights scaled by 1000 to stay in integers, so grey 100 gives 100000.
     */
    private fun luminance(c: Int) = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114

    @Test
    fun brightnessRaisesLuminance() {
        val grey = Color.rgb(100, 100, 100)
        view.setBitmapOrigin(photo(grey))
        slide(R.id.seekBarBrightness, 150)
        // To pass, the result must be more than 50 luma steps brighter than grey 100, that is,
        // above 150000.
        assertTrue(luminance(apply()) > luminance(grey) + 50 * 1000)
    }

    @Test
    fun contrastSpreadsTonesAwayFromMidGrey() {
        view.setBitmapOrigin(photo(Color.rgb(100, 100, 100)))
        slide(R.id.seekBarContrast, 200)
        // Contrast 200 must push the red channel of grey 100 below 80.
        assertTrue(Color.red(apply()) < 80)
    }

    @Test
    fun saturationAtZeroLeavesGrey() {
        view.setBitmapOrigin(photo(Color.rgb(200, 40, 40)))
        slide(R.id.seekBarSaturation, 0)
        val c = apply()
        // (200, 40, 40) at saturation 0 must come out with red and blue within 2 of each other,
        // which is close to grey.
        assertTrue(Math.abs(Color.red(c) - Color.blue(c)) <= 2)
    }

    @Test
    fun reopeningStartsFromUnchangedSliders() {
        view.setBitmapOrigin(photo(Color.RED))
        slide(R.id.seekBarBrightness, 200)
        // The test expects setBitmapOrigin to leave the sliders neutral, so the new photo comes
        // back unchanged even though brightness was moved first.
        view.setBitmapOrigin(photo(Color.rgb(10, 120, 200)))
        assertEquals(Color.rgb(10, 120, 200), apply())
    }

    @Test
    fun cancelHandsBackNothing() {
        view.setBitmapOrigin(photo(Color.RED))
        view.findViewById<View>(R.id.imgCloseAdjust).performClick()
        assertTrue(cancelled)
        // Cancel calls onClickCancel and never onClickApply.
        assertNull(applied)
    }
}
