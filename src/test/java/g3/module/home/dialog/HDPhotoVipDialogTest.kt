/*
 * Shows HDPhotoVipDialog over an AppCompatActivity and checks its four-page slider and its
 * countdown-gated close button. The test advances the main looper's clock past the countdown, taps
 * close, and checks that only the close callback fired and the dialog is gone.
 */
package g3.module.home.dialog

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import g3.editor.userTap
import g3.module.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The VIP offer: its slider of four pictures, and a close button that only comes when the countdown ends. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
class HDPhotoVipDialogTest {

    @Test
    fun offerClosesOnlyAfterTheCountdown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val events = ArrayList<String>()
        val dialog = HDPhotoVipDialog(activity)
        // Only close and buy are recorded, so the event list shows which of the two the close
        // button fired.
        dialog.setCallback(object : IntroVipDialogListener {
            override fun onCloseClick() { events.add("close") }
            override fun onBeforePrice() {}
            override fun onAfterPrice() {}
            override fun onSaleChange() {}
            override fun onBuyClick() { events.add("buy") }
            override fun onPolicy() {}
        })
        // loadingDialog(3) returns the dialog, which show then displays; 3 goes with the 4 seconds
        // waited below.
        dialog.loadingDialog(3).show()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(4, dialog.findViewById<ViewPager>(R.id.viewPagerVip).adapter!!.count)
        val close = dialog.findViewById<View>(R.id.imgClose)
        // Before the countdown ends the close button is hidden and the timer text shows.
        assertEquals(View.GONE, close.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.txtTimeVip).visibility)

        // Moves the looper clock 4 s, past the 3 passed to loadingDialog, running the countdown's
        // posted ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.VISIBLE, close.visibility)
        userTap(close)
        // Exactly one event: the close button did not also count as buying.
        assertEquals(listOf("close"), events)
        assertFalse(dialog.isShowing)
    }
}
