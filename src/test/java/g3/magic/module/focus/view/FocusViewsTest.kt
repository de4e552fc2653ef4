/*
 * Tests FocusBrushView and FocusShapeView the same way: blur the photo with
 * FocusAppUtils.blurBitmap at 25 into under, hand under and the original to the view at scale 1,
 * give it a mask, save, and probe pixels. Inside the mask the result must equal the original;
 * outside it must equal under and differ from the original. The brush view takes its mask from
 * CutBodySDK's cut-out; the shape view takes a bitmap drawn here.
 */
package g3.magic.module.focus.view

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import g3.magic.module.focus.apputils.FocusAppUtils
import g3.magic.module.focus.view.brush.FocusBrushView
import g3.magic.module.focus.view.shape.FocusShapeView
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Focus blurs the photo outside the person or the shape and keeps it sharp inside. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FocusViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A 40x40 checker of two near greys (plain to the cut-out, changed by a blur) with a red figure in the middle. */
    private fun photo(): Bitmap {
        val bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (y in 0 until 40) for (x in 0 until 40) {
            // The figure spans x 14..25 and y 10..29, a 12 x 20 block centred on the photo.
            val figure = x in 14..25 && y in 10..29
            // The background alternates 200 and 220 pixel by pixel, so any blur averages
            // neighbours into new values, which the assertNotEquals checks rely on.
            bm.setPixel(x, y, if (figure) Color.RED else if ((x + y) % 2 == 0) Color.rgb(200, 200, 200) else Color.rgb(220, 220, 220))
        }
        return bm
    }

    @Test
    fun brushFocusKeepsTheCutOutPersonSharpAndBlursTheRest() {
        val origin = photo()
        // The !! fails the test outright if the blur returns null.
        val under = FocusAppUtils.blurBitmap(context, origin, 25)!!
        val view = FocusBrushView(context, null)
        view.setSizeView(40, 40, 1f)
        view.setBitmapOrigin(under, origin)
        // The cut-out arrives through the callback; idling the main looper lets a result delivered
        // through it arrive before saving.
        CutBodySDK(context) { cut -> view.setBitmapShapePeople(cut) }.onCreate(origin)
        shadowOf(Looper.getMainLooper()).idle()

        val result = view.saveBitmapBrush(under, origin)!!
        // (20, 20) lies inside the figure; exact red means the cut covers it.
        assertEquals(Color.RED, result.getPixel(20, 20))
        // (3, 3) lies in the background, well clear of the figure.
        assertEquals(under.getPixel(3, 3), result.getPixel(3, 3))
        assertNotEquals(origin.getPixel(3, 3), result.getPixel(3, 3))
    }

    @Test
    fun shapeFocusKeepsInsideTheShapeAndBlursOutside() {
        val origin = photo()
        val under = FocusAppUtils.blurBitmap(context, origin, 25)!!
        val view = FocusShapeView(context, Robolectric_attrs())
        view.setSizeView(40, 40, 1f)
        view.setBitmapOrigin(under, origin)
        // The shape: opaque on the left half, transparent on the right.
        val shape = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        // Opaque for x 0..19 in every row.
        for (y in 0 until 40) for (x in 0 until 20) shape.setPixel(x, y, Color.BLACK)
        view.setBitmapShape(shape)

        val result = view.saveBitmapShape(under, origin)!!
        // (5, 5) lies in the opaque half and keeps the original; (35, 5) lies in the transparent
        // half and takes the blurred value.
        assertEquals(origin.getPixel(5, 5), result.getPixel(5, 5))
        assertEquals(under.getPixel(35, 5), result.getPixel(35, 5))
        assertNotEquals(origin.getPixel(35, 5), result.getPixel(35, 5))
    }

    /**
     * An empty AttributeSet for FocusShapeView's constructor.
     */
    private fun Robolectric_attrs() = org.robolectric.Robolectric.buildAttributeSet().build()
}
