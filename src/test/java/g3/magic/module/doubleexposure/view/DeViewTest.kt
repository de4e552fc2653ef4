/*
 * Gives DeView a 20 x 20 grey photo and a 10 x 10 filter size, sets an 8 x 8 orange second image,
 * and reads saveBitmapWidthFilter at (5, 5) after each change of mode, opacity or body mask. The
 * output keeps the photo's size. Solid colours keep the expected values independent of how the
 * second image is placed, so each one can be worked out by hand from the blend formula.
 */
package g3.magic.module.doubleexposure.view

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/** Double exposure: the photo blended with a second image, as DoubleExposureView drives DeView. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeViewTest {
    private lateinit var view: DeView
    private val grey = Color.rgb(100, 100, 100)
    private val orange = Color.rgb(200, 50, 0)

    @Before
    fun open() {
        view = DeView(RuntimeEnvironment.getApplication(), null)
        view.setBitmapOrigin(solid(20, 20, grey))
        view.setSizeFilterView(10, 10)
    }

    private fun solid(w: Int, h: Int, color: Int) =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * A tolerance of 2 per channel absorbs rounding in the blend.
     */
    private fun assertColor(r: Int, g: Int, b: Int, pixel: Int) {
        assertTrue("got ${Integer.toHexString(pixel)}, want ($r, $g, $b)",
            abs(Color.red(pixel) - r) <= 2 && abs(Color.green(pixel) - g) <= 2 && abs(Color.blue(pixel) - b) <= 2)
    }

    @Test
    fun withoutSecondImageThePhotoStaysAsItIs() {
        view.setNewFilterBitmap(solid(8, 8, orange))
        // Clearing after setting shows that the null call removes an image already set, not just a
        // missing one.
        view.setNullFilterBitmap()
        val result = view.saveBitmapWidthFilter()
        assertEquals(20, result.width)
        assertColor(100, 100, 100, result.getPixel(5, 5))
    }

    @Test
    fun secondImageIsBlendedInTheChosenMode() {
        view.setNewFilterBitmap(solid(8, 8, orange))
        // screen (the mode DoubleExposureView starts with): 255 - (255 - a)(255 - b) / 255
        assertColor(222, 130, 100, view.saveBitmapWidthFilter().getPixel(5, 5))
        view.setPorterDuffModeFilterBitmap(PorterDuff.Mode.MULTIPLY)
        // Multiply is a x b / 255: 100 x 200 / 255 = 78, 100 x 50 / 255 = 20, blue 0.
        assertColor(78, 20, 0, view.saveBitmapWidthFilter().getPixel(5, 5))
    }

    @Test
    fun opacityMixesTheBlendWithThePhoto() {
        view.setNewFilterBitmap(solid(8, 8, orange))
        view.setOpacityFilterBitmap(0)
        // Opacity 0 gives the photo unchanged.
        assertColor(100, 100, 100, view.saveBitmapWidthFilter().getPixel(5, 5))
        view.setOpacityFilterBitmap(50)
        // 50 gives the midpoint between the photo and the screen blend: (100 + 222) / 2 = 161,
        // (100 + 130) / 2 = 115, blue 100.
        assertColor(161, 115, 100, view.saveBitmapWidthFilter().getPixel(5, 5))
    }

    @Test
    fun onlyBodyBlendsThePersonAndLeavesTheRest() {
        view.setNewFilterBitmap(solid(8, 8, orange))
        // the person fills the left half of the cut-out
        val people = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        // White marks the person's pixels: the columns 0..9 of the cut-out.
        for (x in 0 until 10) for (y in 0 until 20) people.setPixel(x, y, Color.WHITE)
        view.setBitmapPeople(people)
        view.setApplyBody(true)
        val result = view.saveBitmapWidthFilter()
        assertColor(222, 130, 100, result.getPixel(3, 10))
        // (3, 10) lies in the white half and gets the screen blend; (16, 10) lies outside and
        // keeps the grey.
        assertColor(100, 100, 100, result.getPixel(16, 10))
    }
}
