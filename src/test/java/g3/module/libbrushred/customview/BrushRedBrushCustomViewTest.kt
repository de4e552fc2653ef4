/*
 * Drives BrushRedBrushCustomView with made-up touch streams over a 100x100 blue photo and reads
 * the cut through saveFileSky. drag draws one horizontal stroke; cut relies on saveFileSky calling
 * back before it returns. One test only strokes; the other seeds a first bitmap, erases, then
 * undoes.
 */
package g3.module.libbrushred.customview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import g3.module.libbrushred.apputils.BrushRedConstant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The mask brush: a stroke adds to the cut, the eraser takes it away, undo restores. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrushRedBrushCustomViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * One stroke: down at x0, a single move to x1 and up, all on row y, 10 ms apart.
     */
    private fun drag(view: BrushRedBrushCustomView, x0: Float, x1: Float, y: Float) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y, 0))
    }

    /**
     * out!! fails the test if saveFileSky delivers its bitmap later or calls the error callback
     * instead.
     */
    private fun cut(view: BrushRedBrushCustomView): Bitmap {
        var out: Bitmap? = null
        view.saveFileSky(callbackSuccess = { out = it }, callbackError = {})
        return out!!
    }

    private fun newView(): BrushRedBrushCustomView {
        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val view = BrushRedBrushCustomView(context)
        // Brush area matches the photo's 100x100, so touch coordinates map one to one onto pixels.
        view.setSizeLayoutBrush(100, 100, 100)
        view.setBitmap(photo)
        view.setStrokeWidth(1f)
        return view
    }

    @Test
    fun aBrushStrokeAddsThePhotoUnderItToTheCut() {
        val view = newView()
        drag(view, 10f, 90f, 50f)
        val out = cut(view)
        // (50, 50) lies on the stroke along row 50 from x 10 to 90, so it carries the photo's
        // blue.
        assertEquals(Color.BLUE, out.getPixel(50, 50))
        // (50, 5) is 45 rows from the stroke, so it stays transparent.
        assertEquals(0, Color.alpha(out.getPixel(50, 5)))
    }

    @Test
    fun theEraserWipesTheCutAndUndoBringsItBack() {
        val view = newView()
        val first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        // After this fully opaque first bitmap the cut covers the whole photo, which is why (50,
        // 5) still reads blue after erasing.
        view.saveCanvasFirstBitmapSky(first) {}
        view.setStateView(BrushRedConstant.ERASE)
        drag(view, 10f, 90f, 50f)
        assertEquals(0, Color.alpha(cut(view).getPixel(50, 50)))
        assertEquals(Color.BLUE, cut(view).getPixel(50, 5))
        // Undo drops the eraser stroke and the pixel under it comes back blue.
        view.undoClick()
        assertEquals(Color.BLUE, cut(view).getPixel(50, 50))
    }
}
