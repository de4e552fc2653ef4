/*
 * Opens ImageGlitchView in a plain Activity after setting up the storage and ads helpers, records
 * what the listener receives, and waits for the glitch list to show rows. clickItem lays the list
 * out at 2000x200 so the position asked for has a holder, then clicks it. One test picks the RGB
 * glitch, touches the render view to set a 1 px shift, applies, and checks the split colour edges.
 * The other picks a locked glitch, expects one dialog, and checks that apply gives back the photo
 * unchanged. locked resets the shared premium and unlock flags before every test.
 */
package g3.module.cameraglitch.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.module.cameraglitch.R
import g3.module.cameraglitch.util.Utils
import g3.module.dialogmagic.unlock.TimeAdsManage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The glitch tool as the editor drives it: setBitmap, pick a glitch in the list, apply. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageGlitchViewTest {
    /** Other tests may have left the glitch list unlocked (VIP or a video unlock in this JVM). */
    @org.junit.Before
    fun locked() {
        // Both flags are static and shared by every test in the JVM, so they are cleared to keep
        // the later positions of the list locked.
        g3.module.cameraglitch.util.Utils.premium = false
        g3.module.cameraglitch.util.Utils.unLockAds = false
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startContentServer() {
            ContentServer.start()
        }
    }

    /**
     * saved and dialogs start fresh for each test because JUnit makes a new instance per test
     * method.
     */
    private var saved: Bitmap? = null
    private var dialogs = 0

    /**
     * Waits up to 20 s; idle() runs only the tasks already due and does not move the looper clock.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openGlitch(photo: Bitmap): ImageGlitchView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        com.orhanobut.hawk.Hawk.init(activity).build()
        TimeAdsManage.init(activity)
        // Set before the view is built, just as ConstantMagic-style setup does for the other
        // tools.
        Utils.urlFrame = "com.example.g3uiphotoeditor"
        val view = ImageGlitchView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        view.setImageGlitchListener(object : ImageGlitchView.GlitchListener {
            override fun saveBitmap(bitmap: Bitmap?) { saved = bitmap }
            override fun onShowDialog() { dialogs++ }
            override fun closeGlitch() {}
        })
        // setBitmap comes after the listener is set, so callbacks that follow from it reach the
        // test.
        view.setBitmap(photo)
        val list = view.findViewById<RecyclerView>(R.id.rcImageGlitch)
        // Waits for both an adapter and at least one laid-out row.
        idleUntil { list.adapter != null && list.childCount > 0 }
        return view
    }

    private fun clickItem(view: ImageGlitchView, position: Int) {
        val list = view.findViewById<RecyclerView>(R.id.rcImageGlitch)
        // The width is large enough that the positions the tests click are laid out and have
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rgbGlitchShiftsRedAndBlueApart() {
        // a white stripe (columns 20..29) on black
        val photo = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK)
            for (x in 20 until 30) for (y in 0 until 20) setPixel(x, y, Color.WHITE)
        }
        val view = openGlitch(photo)
        // Position 1 is the glitch this test expects to split red and blue.
        clickItem(view, 1)
        // the tool places its first touch point 100 ms after the pick; a touch 10 px right of the middle then sets
        // the shift to a tenth of that: 1 px
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val t = android.os.SystemClock.uptimeMillis()
        // x = 40 is 10 px right of 30, the middle of the 60 px photo, so the shift becomes 10 / 10
        // = 1 px.
        view.findViewById<View>(R.id.renderViewImage).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 40f, 5f, 0))
        view.findViewById<View>(R.id.ic_apply_beauty).performClick()
        idleUntil { saved != null }
        val out = saved!!
        assertEquals(60, out.width)
        // red comes from the right, blue from the left
        assertEquals(Color.rgb(255, 0, 0), out.getPixel(19, 5) or 0xFF000000.toInt())
        assertEquals(Color.rgb(0, 255, 255), out.getPixel(29, 5) or 0xFF000000.toInt())
        // The middle of the stripe stays white and the black far from it stays black.
        assertEquals(Color.WHITE, out.getPixel(25, 5))
        assertEquals(Color.BLACK, out.getPixel(5, 5))
    }

    @Test
    fun lockedGlitchAsksForTheDialogAndLeavesThePhoto() {
        val photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val view = openGlitch(photo)
        // glitch.json: percent_ads 50 of 5 glitches -> positions 0 and 1 are free
        clickItem(view, 4)
        assertEquals(1, dialogs)
        view.findViewById<View>(R.id.ic_apply_beauty).performClick()
        idleUntil { saved != null }
        assertNotNull(saved)
        // The applied result still has the photo's green, so the locked glitch was not applied.
        assertEquals(Color.GREEN, saved!!.getPixel(10, 10))
    }
}
