/*
 * Checks that MultiTouchListener turns a one-finger drag into a translation of the view. A
 * 200-by-200 overlay is laid out inside a 500-by-500 parent. A down, move and up sequence is sent
 * straight to the overlay. The test then checks that the translation equals the finger's movement.
 */
package mylibsutil.multitouch

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The blur tool's overlay is moved by the user's finger through MultiTouchListener. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = Application::class)
class MultiTouchListenerTest {
    @Test
    fun aDragMovesTheView() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val overlay = View(context)
        parent.addView(overlay, FrameLayout.LayoutParams(200, 200))
        // Measuring and laying out the parent gives the overlay real bounds, 200 by 200 at the
        // parent's top-left, before any touch arrives.
        parent.measure(
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)
        )
        parent.layout(0, 0, 500, 500)
        overlay.setOnTouchListener(MultiTouchListener())

        // All three events share the down time t, which makes them one gesture; their event times
        // advance by 10 ms each.
        val t = SystemClock.uptimeMillis()
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        // The finger moves from (50, 50) to (80, 70) in the overlay's own coordinates.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80f, 70f, 0))
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80f, 70f, 0))

        // The expected values are 80 − 50 = 30 and 70 − 50 = 20, checked within 0.01.
        assertEquals(30f, overlay.translationX, 0.01f)
        assertEquals(20f, overlay.translationY, 0.01f)
    }
}
