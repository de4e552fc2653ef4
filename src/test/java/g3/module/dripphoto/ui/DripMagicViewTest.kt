/*
 * Opens the drip tool on a stored catalogue and a synthetic photo, then checks the bitmap handed
 * to onSaveDrip for each choice: nothing, a drip with a palette colour, or a background. The
 * catalogue JSON is written to shared preferences before the view is built. Its image URIs are
 * PNGs in a temporary folder, and the content.base property points at that folder until it is
 * restored after the test. Every step that can start loading goes through idleUntilLoaded. The
 * photo is a red square on a blue 40x40 ground, so (2, 2) samples the ground and (20, 20) samples
 * the square.
 */
package g3.module.dripphoto.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import g3.module.dripphoto.R
import g3.module.dripphoto.utils.ModelPreferencesManager
import g3.module.dripphoto.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Drip: the cut-out person over a tinted drip overlay and a background. */
@RunWith(RobolectricTestRunner::class)
// needs no Application: a plain one, whatever the manifest names
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DripMagicViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var view: DripMagicView
    private var saved: Bitmap? = null
    private var closed = false

    /**
     * Writes a solid 10x10 PNG into the temporary folder and returns its path, which the catalogue
     * JSON uses as an image URI.
     */
    private fun png(name: String, color: Int): String {
        val file = File(folder.root, name)
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * The property's value before the test, or null if it was unset; restoreContentBase puts it
     * back or clears it so that other tests see the same value as before.
     */
    private var contentBase: String? = null

    @After
    fun restoreContentBase() {
        contentBase?.let { System.setProperty("content.base", it) } ?: System.clearProperty("content.base")
    }

    @Before
    fun open() {
        // no download here: the tool shows the catalogue it kept
        contentBase = System.getProperty("content.base")
        // Points content.base at the temporary folder before the view below is built.
        System.setProperty("content.base", folder.root.toURI().toString())
        val app = RuntimeEnvironment.getApplication()
        // as GlobalApplication does
        ModelPreferencesManager.with(app)
        // Both managers are set up with the application before the view reads its preferences.
        PreferencesManager.with(app)
        // the catalogue kept from an earlier download: one drip (it covers the photo), one background
        app.getSharedPreferences("drip_photo_models", Context.MODE_PRIVATE).edit().putString("KEY_DATA_DRIP",
            """{"drip":[{"uri":"${png("drip.png", Color.WHITE)}"}],
               |"folder":[{"title":"green","nameEn":"Green","nameVi":"Xanh"}],
               |"background":[{"name":"green","uri":"${png("bg.png", Color.GREEN)}"}]}""".trimMargin()).commit()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = DripMagicView(activity, null)
        activity.setContentView(view)
        view.setDripListener(object : DripMagicView.DripListener {
            override fun onSaveDrip(bitmap: Bitmap) { saved = bitmap }
            override fun onCloseDrip() { closed = true }
        })
        // a red person on a blue wall
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // A red square from (10, 10) to (30, 30) on the blue photo.
        Canvas(photo).drawRect(10f, 10f, 30f, 30f, Paint().apply { color = Color.RED })
        view.setBitmap(photo)
        idleUntilLoaded()
    }

    /**
     * A do-while, so at least one idle pass runs even if loading has already ended. It waits up to
     * 10 s, then asserts that the loading layout is GONE.
     */
    private fun idleUntilLoaded() {
        val loading = view.findViewById<View>(R.id.llLoadingDrip)!!
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (loading.visibility == View.VISIBLE && System.currentTimeMillis() < end)
        assertEquals(View.GONE, loading.visibility)
    }

    private fun clickItem(listId: Int, position: Int) {
        val list = view.findViewById<RecyclerView>(listId)!!
        // The idle lets the list lay out its rows; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, and the !! then fails the test.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntilLoaded()
    }

    /**
     * Expects onSaveDrip during the apply click; saved!! fails otherwise.
     */
    private fun save(): Bitmap {
        view.findViewById<View>(R.id.txtApplyDrip)!!.performClick()
        return saved!!
    }

    @Test
    fun nothingChosenSavesThePhotoAsItIs() {
        val result = save()
        assertEquals(40, result.width)
        assertEquals(Color.BLUE, result.getPixel(2, 2))
        assertEquals(Color.RED, result.getPixel(20, 20))
    }

    @Test
    fun dripTakesTheChosenColourUnderThePerson() {
        clickItem(R.id.rcDrip, 1)
        // Drip row 1 is chosen first, then the colour tab is opened before a colour is picked.
        view.findViewById<View>(R.id.txtTabColor)!!.performClick()
        // the sixth colour of the palette, #212121
        clickItem(R.id.rcColorDrip, 5)
        val result = save()
        // (2, 2) was blue ground; the drip covering the photo now shows the chosen #212121 there,
        // while the red square at (20, 20) stays on top.
        assertEquals(Color.parseColor("#212121"), result.getPixel(2, 2))
        assertEquals(Color.RED, result.getPixel(20, 20))
    }

    @Test
    fun backgroundReplacesThePhotoAroundThePerson() {
        view.findViewById<View>(R.id.txtTabBackground)!!.performClick()
        clickItem(R.id.rcBackgroundDrip, 1)
        val result = save()
        // Row 1 of the background list is expected to be the green catalogue entry: (2, 2) turns
        // green and the square stays red.
        assertEquals(Color.GREEN, result.getPixel(2, 2))
        assertEquals(Color.RED, result.getPixel(20, 20))
    }

    @Test
    fun closeHandsBackNothing() {
        view.findViewById<View>(R.id.imgCloseDrip)!!.performClick()
        assertTrue(closed)
        // Close calls onCloseDrip and never onSaveDrip.
        assertNull(saved)
    }
}
