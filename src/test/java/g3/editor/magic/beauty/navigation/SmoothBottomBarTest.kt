/*
 * Builds SmoothBottomBar on its own, from an attribute set whose entries name the app's
 * beauty_tabs array, lays it out 500 px wide and taps it with raw touch events, recording every
 * index the selection listener receives.
 */
package g3.editor.magic.beauty.navigation

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SmoothBottomBarTest {

    /**
     * Down and up at the same point 50 ms apart, at y 10 inside the 50 px height; nothing idles
     * the looper, so the listener has to run during dispatch.
     */
    private fun tap(bar: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    @Test
    fun tapOnAnotherTabReportsItsIndexAndTheActiveTabReportsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.entries, "@g3.editor:array/beauty_tabs").build()
        val bar = SmoothBottomBar(activity, attrs)
        // Worked: 500 px over five tabs is 100 px each, so x 350 falls in index 3 and x 20 in
        // index 0.
        bar.layout(0, 0, 500, 50)
        val selected = ArrayList<Int>()
        bar.setOnItemSelectedListener { selected.add(it) }

        tap(bar, 350f) // fourth of five tabs: retouch
        tap(bar, 350f)
        tap(bar, 20f)
        // The second tap at 350 hits the tab that is already active and adds nothing.
        assertEquals(listOf(3, 0), selected)
    }
}
