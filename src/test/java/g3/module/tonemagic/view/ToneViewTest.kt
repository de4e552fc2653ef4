/*
 * Checks the tone view on an 8 by 8 mid-grey photo. Picking a tone from the list tints the photo,
 * the seek bar sets how strongly, and the first list item gives the photo back unchanged. Each
 * test hosts the view in a set-up activity and taps a list item through its view holder. It then
 * pumps the main looper until the seek bar panel's visibility matches the pick. Finally it presses
 * save and reads the centre pixel of the bitmap handed to onApplyTone.
 */
package g3.module.tonemagic.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import g3.module.tonemagic.R
import org.junit.Assert.assertEquals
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
class ToneViewTest {
    private var applied: Bitmap? = null
    /**
     * All three channels are equal, so any tint shows up as a gap between blue and red.
     */
    private val grey = Color.rgb(128, 128, 128)

    private fun toneView(): ToneView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ToneView(activity, null)
        activity.setContentView(view)
        view.setToneListener(object : ToneView.ToneListener {
            override fun onCloseTone() {}
            override fun onApplyTone(bitmap: Bitmap) { applied = bitmap }
        })
        view.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(grey) })
        idle()
        return view
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun pick(view: ToneView, position: Int) {
        val list = view.findViewById<RecyclerView>(R.id.rcViewTone)
        // Lays the list out at 2000 by 200 so that view holders for the first positions exist;
        // with no layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        repeat(300) {
            idle()
            // Position 0 is expected to hide the seek bar panel and any other position to show it;
            // the loop stops once that holds, or after about three seconds.
            if ((position == 0) == (view.findViewById<View>(R.id.llViewSeekbar).visibility != View.VISIBLE)) return
            Thread.sleep(10)
        }
    }

    /**
     * Save can be pressed more than once, and applied always holds the bitmap from the latest
     * press.
     */
    private fun save(view: ToneView): Int {
        view.findViewById<View>(R.id.txtSaveFilter).performClick()
        return applied!!.getPixel(4, 4)
    }

    @Test
    fun aBlueToneTintsThePhotoBlue() {
        val view = toneView()
        pick(view, 2)
        val c = save(view)
        assertTrue(Color.blue(c) > Color.red(c) + 30)
    }

    @Test
    fun aStrongerSeekBarTintsMore() {
        val view = toneView()
        pick(view, 2)
        val weak = save(view)
        // Raises the strength between two saves, and the second save must widen the gap between
        // blue and red.
        view.findViewById<SeekBar>(R.id.seekBarTone).progress = 100
        val strong = save(view)
        assertTrue(Color.blue(strong) - Color.red(strong) > Color.blue(weak) - Color.red(weak))
    }

    @Test
    fun theNoToneItemGivesThePhotoBackAndHidesTheSeekBar() {
        val view = toneView()
        pick(view, 2)
        pick(view, 0)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.llViewSeekbar).visibility)
        // With no tone, the saved pixel must equal the original grey exactly.
        assertEquals(grey, save(view))
    }
}
