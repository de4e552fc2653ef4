/*
 * Drives the colour-splash view through its listener the way a user would. Each test gets a fresh
 * view holding a solid red 100x100 photo, laid out in a 200x600 box. It brushes strokes as touch
 * events on the image, then presses apply or close and inspects the bitmap handed back. The
 * helpers rely on onApply being called while the apply click is handled, because apply() reads the
 * captured bitmap right after the click. Grey means equal red, green and blue channels, so any
 * colour left in a pixel shows up as a mismatch.
 */
package g3.module.colorsplash.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import g3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Colour splash: a grey photo, its colour painted back where the user brushes. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorSplashViewTest {
    private lateinit var view: ColorSplashView
    /**
     * Written only by onApply and null until then, which lets the close test show that nothing
     * came back. JUnit builds a new instance for each test, so no result carries over between
     * tests.
     */
    private var applied: Bitmap? = null
    private var closed = false

    @Before
    fun open() {
        view = ColorSplashView(RuntimeEnvironment.getApplication(), null)
        view.setColorSplashListener(object : ColorSplashView.ColorSplashListener {
            override fun onApply(bitmap: Bitmap) { applied = bitmap }
            override fun onClose() { closed = true }
        })
        // a red photo, 100x100, shown at 200x200 px once laid out
        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        view.setBitmap(photo, ColorSplashView.MODE_COLOR)
        // Measuring and laying out gives the image view a real size; until then its image matrix
        // does not hold the scale and offset that the brush helper reads.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 200, 600)
    }

    private fun brushAcrossTheLeftEdge() {
        // one short stroke down the left quarter of the shown photo
        val image = view.findViewById<ImageView>(R.id.imgSplash)!!
        // Android's 3x3 matrix values keep the x translation at index 2 and the y translation at
        // index 5, so x and y0 are offsets from the photo's top-left corner on screen. At a 2x
        // scale (a 100 px photo shown 200 px wide), +10 px lands on photo column 5 and the stroke
        // from +20 to +60 px covers rows 10 to 30, which is why the brushed test checks pixel (5,
        // 20).
        val left = image.imageMatrix.let { m -> FloatArray(9).also { m.getValues(it) } }
        val x = left[2] + 10f
        val y0 = left[5] + 20f
        // All three events share one down time and one event time, so no pause separates them.
        val t = SystemClock.uptimeMillis()
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y0 + 40f, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y0 + 40f, 0))
    }

    private fun apply(): Bitmap {
        view.findViewById<View>(R.id.txtApplySplash)!!.performClick()
        // Fails with a null-pointer error if the apply click did not call onApply synchronously.
        return applied!!
    }

    private fun isGrey(pixel: Int) =
        Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel)

    @Test
    fun unbrushedPhotoComesBackGrey() {
        val result = apply()
        assertEquals(100, result.width)
        assertEquals(true, isGrey(result.getPixel(50, 50)))
        // A luma-weighted grey of pure red comes to about 76 (0.299 x 255), which lies inside
        // 40..120; the range accepts it without fixing exact weights.
        assertEquals(true, Color.red(result.getPixel(50, 50)) in 40..120)
    }

    @Test
    fun brushedPixelsKeepTheirColour() {
        brushAcrossTheLeftEdge()
        val result = apply()
        assertEquals(Color.RED, result.getPixel(5, 20))
        // (90, 90) lies far from the stroke, so it must stay grey.
        assertEquals(true, isGrey(result.getPixel(90, 90)))
    }

    @Test
    fun greyBrushTakesTheColourOutAgain() {
        brushAcrossTheLeftEdge()
        // Switching to the grey brush and repeating the same stroke must take away the colour that
        // the first stroke brought back.
        view.findViewById<View>(R.id.txtSplashGrey)!!.performClick()
        brushAcrossTheLeftEdge()
        assertEquals(true, isGrey(apply().getPixel(5, 20)))
    }

    @Test
    fun closeHandsBackNothing() {
        brushAcrossTheLeftEdge()
        view.findViewById<View>(R.id.imgCloseSplash)!!.performClick()
        assertEquals(true, closed)
        // Close calls onClose and must not call onApply, even after a stroke has been painted.
        assertNull(applied)
    }
}
