/*
 * Builds a 40x40 photo with sky blue in the top 20 rows and dark green in the bottom 20, and lets
 * LoadSkyImage cut the sky out of it. It gives the photo, the sky cut and a blank body bitmap to
 * MGSTouchView, sets a solid orange sky, and reads the bitmap handed to saveOrigin. A sky pixel on
 * row 5 must now be mostly orange, and a ground pixel on row 35 must be unchanged.
 */
package g3.magic.sky.module.ui.customview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import nv.module.changebackgroundsdk.activity.imageseg.LoadSkyImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The sky tool puts the chosen sky where the photo's sky was and keeps the ground. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MGSTouchViewTest {
    @Test
    fun theNewSkyReplacesTheSkyAreaOnly() {
        val context = RuntimeEnvironment.getApplication()
        val skyBlue = Color.rgb(135, 206, 235)
        val ground = Color.rgb(0, 100, 0)
        val origin = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (y in 0 until 40) for (x in 0 until 40) origin.setPixel(x, y, if (y < 20) skyBlue else ground)
        var skyCut: Bitmap? = null
        // skyCut is set in the callback and used two lines later, so the test expects loadImage to
        // call back before it returns.
        LoadSkyImage(context) { bitmapSky, _ -> skyCut = bitmapSky }.loadImage(origin, 2)
        // body stays fully transparent, just as createBitmap made it.
        val body = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        val newSky = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 128, 0)) }

        val view = MGSTouchView(context, Robolectric.buildAttributeSet().build())
        view.setBitmap(origin, skyCut, body, 40, 40)
        view.setBitmapSkyServer(newSky, 255)
        var result: Bitmap? = null
        view.saveOrigin { result = it }

        val sky = result!!.getPixel(20, 5)
        // The new sky is (255, 128, 0), and the bounds allow some blending: red above 200 and blue
        // below 100. The message prints the pixel in hex.
        assertTrue("sky now orange: ${Integer.toHexString(sky)}", Color.red(sky) > 200 && Color.blue(sky) < 100)
        // The ground pixel must be exactly the original green.
        assertEquals(ground, result!!.getPixel(20, 35))
    }
}
