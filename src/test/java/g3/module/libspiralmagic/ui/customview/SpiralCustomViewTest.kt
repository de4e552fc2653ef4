/*
 * Lays the first spiral of the catalogue around a cut-out person through SpiralCustomView and
 * checks the applied bitmap pixel by pixel. The photo is blue and the cut is a red bar down the
 * middle on transparency; both go to setUrlSpiral and setWidthHeight. The test waits for the
 * spiral tiles, picks the first, waits until spiralShown sees the TouchView background change,
 * then clicks the tick and reads the bitmap passed to onClickApply.
 */
package g3.module.libspiralmagic.ui.customview

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentHost
import g3.module.libspiralmagic.R
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The spiral from the catalogue goes around the cut-out person: behind it, and over it where its front part is. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpiralCustomViewTest {
    /**
     * Up to 10 s of real time, pumping the main looper every 20 ms; on timeout the next assertion
     * fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theSpiralGoesAroundThePersonAndOverItWhereItsFrontPartIs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val blue = Color.BLUE
        val red = Color.RED
        val origin = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(blue) }
        // The person: a red bar down the middle, nothing elsewhere.
        val cut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)
        // The bar covers x from 20 to 39 on every row; other pixels stay transparent.
        for (y in 0 until 60) for (x in 20 until 40) cut.setPixel(x, y, red)

        val view = SpiralCustomView(activity, null)
        activity.setContentView(view)
        var result: Bitmap? = null
        view.setListener(object : OnListenerSpiral {
            override fun onClickApply(bitmap: Bitmap?) { result = bitmap }
            override fun onClickCancel() {}
            override fun onClickFocus(bitmap: Bitmap?) {}
            override fun onShowDialogLock() {}
        })
        // The catalogue URL is the content host's base followed by a storage path, with the
        // catalogue file as the second argument.
        view.setUrlSpiral(ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/",
            "API%2Fcom.example.g3uiphotoeditor%2Fspiral.json?alt=media", cut, origin)
        view.setWidthHeight(cut, origin, false)
        val items = view.findViewById<RecyclerView>(R.id.mgSpiralRcvItem)
        waitFor { items.childCount > 0 }
        // The first (free) spiral: a gold band across the middle, its front part the band's left half.
        items.getChildAt(0).performClick()
        // Loading the spiral is asynchronous, so the tick is only clicked once it shows.
        waitFor { spiralShown(view) }
        view.findViewById<android.view.View>(R.id.mgSpiralIvTick).performClick()

        val bm = result
        assertNotNull(bm)
        assertEquals(60, bm!!.width)
        val gold = Color.rgb(255, 215, 0)
        // (25, 30) is on the bar and in the band's left, front half; (35, 30) is on the bar in the
        // back half; (50, 30) is off the bar inside the band.
        assertEquals("spiral over the person (front part)", gold, bm.getPixel(25, 30))
        assertEquals("person over the spiral (back part)", red, bm.getPixel(35, 30))
        assertEquals("spiral around the person", gold, bm.getPixel(50, 30))
        // Row 5 lies above the band, so the bar stays red and the photo stays blue there.
        assertEquals("person outside the band", red, bm.getPixel(30, 5))
        assertEquals("photo outside the band", blue, bm.getPixel(50, 5))
    }

    private fun spiralShown(view: SpiralCustomView): Boolean {
        // genBitmapBg renders the touch view's background as a bitmap.
        val drawn = view.findViewById<TouchView>(R.id.mgSpiralTouchView).genBitmapBg()
        // Reads a point near the right edge at mid height, inside the band and off the bar, which
        // stays blue until the spiral is drawn.
        return drawn.getPixel(drawn.width - 2, drawn.height / 2) != Color.BLUE
    }
}
