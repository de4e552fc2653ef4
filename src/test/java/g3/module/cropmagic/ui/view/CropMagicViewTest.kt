/*
 * Drives the crop view as the editor does: it sets a photo, chooses a preset ratio from the list,
 * presses apply and checks the bitmap handed to onApplyCrop. The view needs an AppCompat activity
 * with the app theme and a measured, laid-out size. The test idles the main looper after setting
 * the photo and polls for the result after apply, because neither step is finished when its call
 * returns.
 */
package g3.module.cropmagic.ui.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import g3.module.cropmagic.R
import g3.module.cropmagic.ui.listener.ICropListenner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.TimeUnit

/** The crop tool, driven as the editor drives it: open with the photo, pick a ratio, apply. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropMagicViewTest {
    @Test
    fun aPresetRatioCropsToThatRatio() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the activity, so the view is inflated under the
        // app theme.
        controller.get().setTheme(g3.editor.R.style.AppTheme)
        val activity = controller.setup().get()
        val cropView = CropMagicView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(cropView)
        var result: Bitmap? = null
        cropView.setCropListener(object : ICropListenner {
            override fun onApplyCrop(bitmap: Bitmap) {
                result = bitmap
            }

            override fun onClose() {
            }
        })
        val photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        cropView.setPathImage(photo)
        // Lets 100 ms of posted main-thread work run so that the photo is taken in before layout.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // Measured and laid out by hand at 480x800, so the view and its preset list have a size
        // before the preset is clicked.
        cropView.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        cropView.layout(0, 0, 480, 800)

        // the second rectangle preset is 4:5
        cropView.findViewById<RecyclerView>(R.id.recyclerViewCrop).getChildAt(1).performClick()
        // The crop can arrive after the click, so the loop below drains the main looper every 10
        // ms until onApplyCrop fires or 5 s pass.
        cropView.findViewById<View>(R.id.ivApply).performClick()
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertNotNull(result)
        // The largest 4:5 crop of the 200x100 photo is bounded by its 100 px height, giving a
        // width of 100 x 4 / 5 = 80.
        assertEquals(100, result!!.height)
        assertEquals(80, result!!.width)
    }
}
