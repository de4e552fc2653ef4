package g3.editor

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * A finger's tap on a view as a user makes it (at its centre, or at x, y of the view): the view must be shown, have a
 * size and have the point inside its window; the touch goes down and up at that point of the window, so whatever lies
 * on top there receives it. whileDown runs while the finger is down (a hold, a long press).
 */
fun userTap(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f, whileDown: () -> Unit = {}) {
    shadowOf(Looper.getMainLooper()).idle()
    val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
    assertTrue("$name is not shown", view.isShown)
    assertTrue("$name is ${view.width}x${view.height}", view.width > 0 && view.height > 0)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val root = view.rootView
    val rootX = at[0] + x
    val rootY = at[1] + y
    assertTrue("$name's point ($rootX, $rootY) lies outside its ${root.width}x${root.height} window", rootX in 0f..root.width.toFloat() && rootY in 0f..root.height.toFloat())
    val time = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rootX, rootY, 0))
    whileDown()
    root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, rootX, rootY, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The view a user sees on top at a point of the window (x, y): the last one drawn there, of the shown views that draw
 * (a background, or a view with no children), within what its parents let show.
 */
private fun viewOnTopAt(root: View, x: Int, y: Int): View? {
    var top: View? = null
    fun visit(view: View) {
        val shown = Rect()
        if (view.visibility != View.VISIBLE || view.alpha == 0f || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) return
        if (view.background != null || view !is ViewGroup) top = view
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
    }
    visit(root)
    return top
}

/** True when the user sees view (or a view inside it) on top at the point (x, y) of its window. */
fun isOnTopAt(view: View, x: Int, y: Int): Boolean =
    generateSequence(viewOnTopAt(view.rootView, x, y)) { it.parent as? View }.any { it === view }

/** True when the user sees view (or a view inside it) on top at its centre. */
fun isOnTopAtCentre(view: View): Boolean {
    val shown = Rect()
    return view.getGlobalVisibleRect(shown) && isOnTopAt(view, shown.centerX(), shown.centerY())
}
