/*
 * Checks the sketch view's apply and close buttons on an 80 by 80 blue photo with a red square in
 * the middle, recording the listener's callbacks in two fields. Each test hosts the view in a
 * set-up activity. Because the sketch may arrive later through the main looper, the tests pump
 * that looper until the listener fires or a time limit runs out. One test expects a result made
 * only of greys: white in flat areas and darker pencil beside the square's edge. The other expects
 * a close right after apply to be reported and no bitmap handed back.
 */
package g3.module.sketch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import g3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SketchViewTest {
    /**
     * Set only by onSketchSuccess and stays null until a sketch is handed back, which both tests
     * rely on.
     */
    private var result: Bitmap? = null
    private var closed = false

    /**
     * Builds the view inside an activity that has gone through setup and makes it that activity's
     * content, so the view sits in the activity's window.
     */
    private fun sketchView(): SketchView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SketchView(activity, null)
        activity.setContentView(view)
        view.setListenerSketch(object : SketchView.SketchListener {
            override fun onSketchSuccess(bitmap: Bitmap) { result = bitmap }
            override fun onCloseSketch() { closed = true }
        })
        return view
    }

    /** a red square in the middle of a blue photo */
    private fun photo() = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLUE)
        for (x in 20 until 60) for (y in 20 until 60) setPixel(x, y, Color.RED)
    }

    /**
     * Pumps the main looper up to 500 times with 10 ms sleeps, about five seconds at most, and
     * returns as soon as done() holds; on timeout it returns silently, so the caller's next line
     * is what fails.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun applyTurnsFlatAreasWhiteAndLeavesGreyPencilAtTheEdges() {
        val view = sketchView()
        view.setBitmap(photo())
        view.findViewById<View>(R.id.txtApplySketch).performClick()
        waitFor { result != null }
        val sketch = result!!
        assertEquals(80, sketch.width)
        // Every pixel must have equal red, green and blue, so the sketch holds only greys whatever
        // colours the photo had.
        for (x in 0 until 80) for (y in 0 until 80) {
            val c = sketch.getPixel(x, y)
            assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c))
        }
        // The square's centre and the blue corner are both flat areas, so both must come out pure
        // white.
        assertEquals(Color.WHITE, sketch.getPixel(40, 40))
        assertEquals(Color.WHITE, sketch.getPixel(3, 3))
        // just outside the square the darker blue side carries the line
        assertTrue(Color.red(sketch.getPixel(18, 40)) < 200)
    }

    @Test
    fun closingWhileTheSketchIsWorkedHandsNothingBack() {
        val view = sketchView()
        view.setBitmap(photo())
        view.findViewById<View>(R.id.txtApplySketch).performClick()
        view.findViewById<View>(R.id.imgCloseSketch).performClick()
        // Gives work started by apply time to finish, then runs the queued main-thread messages,
        // so a late success callback would show up in result.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed)
        assertNull(result)
    }
}
