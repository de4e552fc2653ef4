package g3.module.bodytunermagic

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import g3.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Body tuner: the seekbar stretches the marked band; the rows above and below stay as they were. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BodyTunerViewTest {
    @Test
    fun theSeekbarStretchesTheBand() {
        val tuner = BodyTunerView(RuntimeEnvironment.getApplication())
        // 30 rows: blue, with the middle third (rows 10..19, the band marked at first) red
        val photo = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        for (y in 10 until 20) for (x in 0 until 20) photo.setPixel(x, y, Color.RED)
        var result: Bitmap? = null
        tuner.setOnBodyListener(object : BodyTunerListener {
            override fun onApplyBodyTuner(bitmap: Bitmap) {
                result = bitmap
            }

            override fun onCloseBodyTuner() {
            }
        })
        tuner.setBitmap(photo)

        tuner.findViewById<SeekBar>(R.id.sbBodyTuner).progress = 100
        tuner.findViewById<View>(R.id.ivApplyBodyTuner).performClick()

        val out = result!!
        assertEquals(35, out.height)
        val redRows = (0 until out.height).count { Color.red(out.getPixel(5, it)) > 128 }
        assertTrue(redRows in 14..16)
        assertEquals(Color.BLUE, out.getPixel(5, 5))
        assertEquals(Color.BLUE, out.getPixel(5, 30))
    }
}
