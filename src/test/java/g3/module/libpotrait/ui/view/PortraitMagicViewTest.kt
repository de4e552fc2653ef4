/*
 * Runs PortraitMagicView against the content server, started once per class, over a white photo
 * with a red square for the person. open builds the view with an empty attribute set, wires the
 * listener and passes the photo in. The tests pick a colour, wait for the frame shape to be drawn
 * and save; check the no-person dialog; switch ratios and walk the introduction; and close with
 * back. waitFor polls up to 10 s, pumping the main looper every 20 ms.
 */
package g3.module.libpotrait.ui.view

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import g3.module.libpotrait.R
import g3.module.libpotrait.ui.customview.PortraitDraw
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** Portrait: the person cut out of the photo, over a frame shape filled with a gradient, over another gradient. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PortraitMagicViewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    private var applied: Bitmap? = null
    private var closed = false

    // a red square (the person) in the middle of a white photo
    private val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // The square covers x and y from 40 to 59, the middle fifth of the photo.
        for (y in 40 until 60) for (x in 40 until 60) setPixel(x, y, Color.RED)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun open(bitmap: Bitmap): PortraitMagicView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PortraitMagicView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        view.setPortraitBeautyListen(object : PortraitMagicView.PortraitBeautyListener {
            override fun onApply(bitmap: Bitmap?) { applied = bitmap }
            override fun onClose() { closed = true }
        })
        view.setBitmapOrigin(bitmap)
        return view
    }

    /**
     * Sum of the channel differences, from 0 to 765; red against white gives 0 + 255 + 255 = 510.
     */
    private fun distance(a: Int, b: Int) =
        Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) +
            Math.abs(Color.blue(a) - Color.blue(b))

    @Test
    fun thePersonStandsInAColouredFrameShape() {
        val view = open(photo)
        val colors = view.findViewById<RecyclerView>(R.id.rcImageColor)
        val frames = view.findViewById<RecyclerView>(R.id.rcImagePortrait)
        // the colour sets and the frames of the catalogue, each list with its extra tile
        waitFor { colors.adapter?.itemCount == 4 && frames.adapter?.itemCount == 4 }
        assertEquals(4, colors.adapter!!.itemCount)
        // the user opens the colour tab and taps the random colour
        view.findViewById<View>(R.id.txtColorPortrait).performClick()
        waitFor { colors.childCount > 0 }
        colors.getChildAt(0).performClick()

        val draw = view.findViewById<PortraitDraw>(R.id.portraitDraw)
        // inShape is 40 % of the shorter side above the centre: a 1000x800 area gives side 800, cy
        // 400 and inShape 400 - 320 = 80.
        val side = Math.min(draw.width, draw.height)
        val cx = draw.width / 2
        val cy = draw.height / 2
        val inShape = cy - (side * 0.40f).toInt()
        // the frame shape (the catalogue's third entry) is drawn once loaded
        waitFor { draw.getBitmap()!!.let { distance(it.getPixel(cx, inShape), it.getPixel(1, 1)) > 60 } }
        view.findViewById<View>(R.id.btnSavePortrait).performClick()

        val result = applied
        assertNotNull(result)
        assertEquals(draw.width, result!!.width)
        // The person keeps its own colour at the centre.
        assertEquals(Color.RED, result.getPixel(cx, cy))
        // around the person: the inner gradient inside the shape, the outer one outside it
        assertEquals(255, Color.alpha(result.getPixel(1, 1)))
        assertTrue(distance(result.getPixel(cx, inShape), result.getPixel(1, 1)) > 60)
        assertFalse(result.getPixel(1, 1) == Color.RED)
    }

    @Test
    fun aPhotoWithNoPersonSaysSo() {
        open(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        // An all-blue photo holds no person, and the view answers with an alert dialog.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()!!.isShowing)
    }

    @Test
    fun aRatioResizesTheDrawingAreaAndTheFirstVisitIntroducesTheTab() {
        val view = open(photo)
        val ratios = view.findViewById<RecyclerView>(R.id.rcRatioColor)
        val intro = view.findViewById<View>(R.id.rlIntroduction)
        // The drawing area must have a size before the ratio can change it.
        waitFor { view.findViewById<PortraitDraw>(R.id.portraitDraw).width > 0 }
        view.findViewById<View>(R.id.txtCropPortrait).performClick()
        // The first visit to the crop tab shows the introduction.
        assertEquals(View.VISIBLE, intro.visibility)
        // Child 1 is the 1:1 ratio, so at least two tiles must be laid out.
        waitFor { ratios.childCount > 1 }
        val area = view.findViewById<View>(R.id.rlPortraitDraw)
        val maxWidth = area.width
        val maxHeight = area.height
        // "1:1"
        ratios.getChildAt(1).performClick()
        waitFor { area.width != maxWidth || area.height != maxHeight }
        // a square as wide as the area allows
        assertEquals(area.width, area.height)
        // The square is no wider than the area was before the ratio was picked.
        assertTrue(area.width in 1..maxWidth)

        // Next, then Start: the introduction closes and is not shown again
        view.findViewById<View>(R.id.btnNext).performClick()
        view.findViewById<View>(R.id.btnStart).performClick()
        assertEquals(View.GONE, intro.visibility)
        view.findViewById<View>(R.id.txtPortrait).performClick()
        view.findViewById<View>(R.id.txtCropPortrait).performClick()
        // Leaving the tab and coming back does not show the introduction again.
        assertEquals(View.GONE, intro.visibility)
    }

    @Test
    fun backClosesWithoutAResult() {
        val view = open(photo)
        // Lets the view finish its setup before back is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.imgBackPortrait).performClick()
        assertTrue(closed)
        // Back calls onClose and never onApply.
        assertNull(applied)
    }
}
