/*
 * Exercises createFlippedBitmap and the rotate extension on a 100 x 50 blue bitmap with one red
 * pixel at the origin. Following where that pixel lands shows the direction of each transform, and
 * native graphics mode makes the pixels real.
 */
package g3.editor.magic.utils

import android.graphics.Bitmap
import android.graphics.Color
import g3.editor.magic.utils.BitmapUtils.rotate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The flip and rotate tools of the single-photo editor turn the photo through these. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapUtilsTest {
    private fun photo() = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLUE)
        setPixel(0, 0, Color.RED)
    }

    @Test
    fun flipMirrorsThePhotoInPlace() {
        // A horizontal flip sends x to width - 1 - x, so (0, 0) goes to (99, 0) and the old corner
        // turns blue.
        val h = BitmapUtils.createFlippedBitmap(photo(), xFlip = true, yFlip = false)!!
        assertEquals(100, h.width)
        assertEquals(Color.RED, h.getPixel(99, 0))
        assertEquals(Color.BLUE, h.getPixel(0, 0))
        val v = BitmapUtils.createFlippedBitmap(photo(), xFlip = false, yFlip = true)!!
        // A vertical flip sends y to 49 - y, so the red pixel lands on the bottom row.
        assertEquals(Color.RED, v.getPixel(0, 49))
    }

    @Test
    fun rotateTurnsThePhotoAQuarter() {
        val r = photo().rotate(90f)
        assertEquals(50, r.width)
        assertEquals(100, r.height)
        // 90 degrees swaps the sides to 50 x 100 and moves the top-left pixel to the top-right, as
        // a clockwise quarter turn does.
        assertEquals(Color.RED, r.getPixel(49, 0))
    }
}
