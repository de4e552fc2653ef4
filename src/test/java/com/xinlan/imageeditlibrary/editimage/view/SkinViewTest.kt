/*
 * A Robolectric test that SkinView's Apply lowers the pixel-to-pixel variation of a noisy, even
 * skin tone, measured as the variance of the red channel before and after.
 */
package com.xinlan.imageeditlibrary.editimage.view

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import g3.editor.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Random

/** Skin: applying smooths the grain of an even skin tone. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinViewTest {
    /**
     * Returns the population variance of every pixel's red value, the mean of the squared
     * distances from the mean.
     */
    private fun spread(bitmap: Bitmap): Double {
        val values = (0 until bitmap.height).flatMap { y -> (0 until bitmap.width).map { x -> Color.red(bitmap.getPixel(x, y)).toDouble() } }
        val mean = values.average()
        return values.sumOf { (it - mean) * (it - mean) } / values.size
    }

    @Test
    fun applySmoothsNoise() {
        val skin = SkinView(RuntimeEnvironment.getApplication())
        // The fixed seed gives the same noise on every run.
        val random = Random(7)
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        for (y in 0 until 64) for (x in 0 until 64) {
            // n is even over -15..15, and one n shifts all three channels, so the grain is
            // brightness only; red's variance is about (31² − 1) / 12 = 80.
            val n = random.nextInt(31) - 15
            photo.setPixel(x, y, Color.rgb(200 + n, 150 + n, 130 + n))
        }
        var result: Bitmap? = null
        skin.setSkinBeautyListen(object : SkinView.SkinBeautyListener {
            override fun onApplySkin(bitmap: Bitmap) {
                result = bitmap
            }

            override fun onCloseSkin() {
            }
        })
        skin.setBitmap(photo)
        skin.findViewById<View>(R.id.ivApplySkin).performClick()

        // result!! holds only if onApplySkin ran during the click; the smoothed variance must fall
        // below 70% of the photo's, about 56.
        assertTrue(spread(result!!) < spread(photo) * 0.7)
    }
}
