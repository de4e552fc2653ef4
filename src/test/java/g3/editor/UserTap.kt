package g3.editor

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * A finger's tap on a view as a user makes it: the view must be shown, have a size and have its centre inside its
 * window; the touch goes down and up at that point of the window, so whatever lies on top there receives it.
 */
fun userTap(view: View) {
    shadowOf(Looper.getMainLooper()).idle()
    val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
    assertTrue("$name is not shown", view.isShown)
    assertTrue("$name is ${view.width}x${view.height}", view.width > 0 && view.height > 0)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val root = view.rootView
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    assertTrue("$name's centre ($x, $y) lies outside its ${root.width}x${root.height} window", x in 0f..root.width.toFloat() && y in 0f..root.height.toFloat())
    val time = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}
