/*
 * A Robolectric test of AppUtils.saveViewToBitmap on a laid-out view: the capture must show both
 * the parent's background and the child drawn over it.
 */
package g3.editor

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The view capture that the collage and frame saves are made of. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppUtilsTest {
    @Test
    fun aViewWithABackgroundIsCapturedWithWhatItHolds() {
        val context = RuntimeEnvironment.getApplication()
        val view = FrameLayout(context).apply { setBackgroundColor(Color.BLUE) }
        view.addView(View(context).apply { setBackgroundColor(Color.RED) }, FrameLayout.LayoutParams(10, 10))
        val size = View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY)
        // A view with no parent has no size until it is measured and laid out, here at 20 × 20.
        view.measure(size, size)
        view.layout(0, 0, 20, 20)
        val bitmap = AppUtils.saveViewToBitmap(view)!!
        // (5, 5) lies inside the 10 × 10 child at the top-left, and (15, 15) lies outside it,
        // where the blue parent shows.
        assertEquals(Color.RED, bitmap.getPixel(5, 5))
        assertEquals(Color.BLUE, bitmap.getPixel(15, 15))
    }
}
