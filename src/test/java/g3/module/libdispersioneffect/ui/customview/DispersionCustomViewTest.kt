/*
 * Runs DispersionCustomView over a half-red, half-blue photo with a one-shape particle catalogue
 * written to a temporary folder and opened through a file URI. open builds the view, wires the
 * listener and polls until the loading overlay hides; brushDownTheRedHalf sends one vertical
 * stroke through the brush view. play advances the main looper clock so the particle animation
 * runs, and the tests read the particle lists on DrawImageCustomView or the bitmap handed to
 * onClickApply.
 */
package g3.module.libdispersioneffect.ui.customview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import g3.module.libdispersioneffect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Dispersion: the brushed part of the photo breaks into particles of the chosen shape. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DispersionCustomViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var view: DispersionCustomView
    private lateinit var draw: DrawImageCustomView
    /**
     * Last bitmap given to onClickApply, which can be null.
     */
    private var applied: Bitmap? = null
    /**
     * Counts apply callbacks, so a null result can be told apart from no callback.
     */
    private var applyCalls = 0
    private var cancelled = false

    @Before
    fun open() {
        // the catalogue, as the content server holds it: one round particle shape
        val base = folder.newFolder("PhotoMotion")
        File(base, "API").mkdirs()
        // A 20x20 white disc on transparency, saved as PNG, is the single particle shape.
        val shape = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        Canvas(shape).drawCircle(10f, 10f, 10f, Paint().apply { color = Color.WHITE })
        File(base, "API/mask_round.png").outputStream().use { shape.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The resource path is relative to the base folder, like the catalogue path passed below.
        File(base, "API/photo_motion_mask.json").writeText("""[{"resource":"API/mask_round.png"}]""")

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = DispersionCustomView(activity, null)
        activity.setContentView(view)
        view.setListenerCancelAndApply(object : OnListenerApplyDispersion {
            override fun onClickApply(bitmap: Bitmap?) { applied = bitmap; applyCalls++ }
            override fun onClickCancel() { cancelled = true }
        })
        // left half red (the person), right half blue
        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        Canvas(photo).drawRect(0f, 0f, 50f, 100f, Paint().apply { color = Color.RED })
        // File.toURI ends a directory's URI with a slash, so the relative catalogue path resolves
        // under PhotoMotion.
        view.initViewDispersion(photo, base.toURI().toString(), "API/photo_motion_mask.json")
        draw = view.findViewById(R.id.drawImageCustomView)!!
        val loading = view.findViewById<View>(R.id.llLoadingDispersion)!!
        // Polls for up to 10 s of real time, pumping the looper every 20 ms, since loading the
        // catalogue runs off the main thread.
        val end = System.currentTimeMillis() + 10_000
        while (loading.visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.GONE, loading.visibility)
    }

    private fun brushDownTheRedHalf() {
        val brush = view.findViewById<View>(R.id.imgBrushDispersion)!!
        // 40 % across falls in the red left half; the stroke runs from 30 % to 70 % of the height.
        val x = brush.width * 0.4f
        val t = SystemClock.uptimeMillis()
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, brush.height * 0.3f, 0))
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, brush.height * 0.7f, 0))
        brush.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, brush.height * 0.7f, 0))
    }

    /**
     * Advancing the main looper's clock lets the particle animation move on by that many
     * milliseconds.
     */
    private fun play(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun apply() = view.findViewById<View>(R.id.imgApplyDispersion)!!.performClick()

    @Test
    fun nothingBrushedHandsBackNoPhoto() {
        play(400)
        apply()
        // Apply still calls back once, only with a null bitmap.
        assertEquals(1, applyCalls)
        assertNull(applied)
    }

    @Test
    fun brushedPartBreaksIntoParticlesOverThePhoto() {
        brushDownTheRedHalf()
        val brush = view.findViewById<View>(R.id.imgBrushDispersion)!!
        // particles are cut only from the brushed stripe
        assertTrue(draw.listBitmapChildSize.isNotEmpty())
        // Every particle starts within 20 % of the width either side of the stroke at 40 %.
        assertTrue(draw.listBitmapChildSize.all { it.xOld > brush.width * 0.2f && it.xOld < brush.width * 0.6f })
        play(1500)
        apply()
        val result = applied!!
        assertEquals(100, result.width)
        // red particles, fading as they fly, have flown out over the blue half
        var tinted = 0
        // The right half starts pure blue, red 0, so any pixel with red above 30 there comes from
        // flown particles.
        for (x in 55 until 100) for (y in 0 until 100) if (Color.red(result.getPixel(x, y)) > 30) tinted++
        assertTrue(tinted > 0)
    }

    @Test
    fun erasedStrokeLeavesNoParticles() {
        brushDownTheRedHalf()
        // Switches to erase, so the second identical stroke takes back the first.
        view.findViewById<View>(R.id.txtEraseDispersion)!!.performClick()
        brushDownTheRedHalf()
        assertTrue(draw.listBitmapChildSize.isEmpty())
        apply()
        assertNull(applied)
    }

    @Test
    fun pausedParticlesStandStillUntilResumed() {
        brushDownTheRedHalf()
        play(200)
        view.onPause()
        // Positions are snapshotted as pairs so the list can be compared after time passes.
        val before = draw.listBitmapDrawSize.map { it.xDraw to it.yDraw }
        play(400)
        // While paused, 400 ms of clock leaves every particle where it was.
        assertEquals(before, draw.listBitmapDrawSize.map { it.xDraw to it.yDraw })
        view.onResume()
        play(400)
        assertNotEquals(before, draw.listBitmapDrawSize.map { it.xDraw to it.yDraw })
    }

    @Test
    fun cancelHandsBackNothing() {
        brushDownTheRedHalf()
        view.findViewById<View>(R.id.imgCancelDispersion)!!.performClick()
        assertTrue(cancelled)
        assertEquals(0, applyCalls)
        // Cancel reports back without clearing the particles already drawn.
        assertFalse(draw.listBitmapDrawSize.isEmpty())
    }
}
