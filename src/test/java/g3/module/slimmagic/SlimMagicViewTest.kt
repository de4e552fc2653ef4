/*
 * Checks that a drag on the slim view changes the photo only around the dragged row. The test lays
 * the view out at 400 by 500 and finds the first child of the image frame. It then works out how
 * the 100 by 60 photo is fitted and centred in that child, so photo coordinates can be turned into
 * touch coordinates. The drag goes to that child as a down, four moves and an up. The apply button
 * then hands the result to the listener, and the figure's width is counted in two rows.
 */
package g3.module.slimmagic

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import g3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.min

/** Slim: dragging a contour inwards narrows the figure there and nowhere else. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SlimMagicViewTest {
    /**
     * Counts the pixels in row y whose red channel is below 128, which on this black-on-white
     * photo is the figure's width in that row.
     */
    private fun darkIn(bitmap: Bitmap, y: Int) = (0 until bitmap.width).count { Color.red(bitmap.getPixel(it, y)) < 128 }

    @Test
    fun aDragInwardsNarrowsWhereDragged() {
        val slim = SlimMagicView(RuntimeEnvironment.getApplication())
        // a dark figure 40 px wide on white
        val photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (y in 0 until 60) for (x in 30 until 70) photo.setPixel(x, y, Color.BLACK)
        var result: Bitmap? = null
        slim.setSlimListener(object : SlimMagicView.SlimListener {
            override fun onApplyTone(bitmap: Bitmap) {
                result = bitmap
            }

            override fun onCloseTone() {
            }
        })
        slim.setBitmap(photo)
        slim.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)
        )
        // Measure and layout give the image area a real size; without them its width and height
        // would be 0 and so would scale.
        slim.layout(0, 0, 400, 500)
        val area = slim.findViewById<FrameLayout>(R.id.flSlimImage).getChildAt(0)
        // The photo is fitted inside the area and centred. For an area 300 by 400, say, scale is
        // min(3, 6.67) = 3, dx is 0 and dy is (400 - 180) / 2 = 110.
        val scale = min(area.width / 100f, area.height / 60f)
        val dx = (area.width - 100 * scale) / 2
        val dy = (area.height - 60 * scale) / 2

        // drag the figure's right edge at row 30 from x 70 to x 58
        val t = SystemClock.uptimeMillis()
        val y = dy + 30 * scale
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + 70 * scale, y, 0))
        // Each step moves 3 photo pixels left, to 67, 64, 61 and 58, so the up event lands where
        // the last move ended.
        for (i in 1..4) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, dx + (70 - 3 * i) * scale, y, 0))
        }
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, dx + 58 * scale, y, 0))
        slim.findViewById<View>(R.id.ivApplySlim).performClick()

        // Row 30 started with 40 dark pixels and must have fewer than 36 after the 12 px inward
        // drag, while row 2, far from the drag, must keep all 40.
        assertTrue(darkIn(result!!, 30) < 36)
        assertEquals(40, darkIn(result!!, 2))
    }
}
