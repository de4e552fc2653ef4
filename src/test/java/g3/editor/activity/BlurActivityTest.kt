/*
 * A Robolectric test of BlurActivity from start to Apply. It writes a checkerboard PNG to the
 * cache, starts the activity with that file's path, picks a blur level and a border, and presses
 * Apply. It then reads the path handed back in the result and checks the saved picture against the
 * container's size and the white border.
 */
package g3.editor.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import g3.editor.userTap
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlurActivityTest {

    /**
     * Polls what for up to 20 s, running the main looper's queued work between tries; the final
     * assert fails the test with the condition's last value if time ran out.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /** A level and a border chosen, Apply: the photo in its border over its blurred copy is saved and its path handed back to the caller. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun applyReturnsSavedCompositeOfPhotoOverItsBlur() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "blur_in.png")
        val source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // 10-pixel squares, red where x / 10 + y / 10 is even: (0, 0) is red and (10, 0) is blue.
        for (x in 0 until 200) for (y in 0 until 100) source.setPixel(x, y, if ((x / 10 + y / 10) % 2 == 0) Color.RED else Color.BLUE)
        photo.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The permission is granted before launch, so saving does not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val intent = Intent(app, BlurActivity::class.java).putExtra("BUNDLE_KEY_PATH_FILE_BLUR", photo.path)
        val activity = Robolectric.buildActivity(BlurActivity::class.java, intent).setup().get()
        val blurView = activity.findViewById<android.widget.ImageView>(g3.editor.R.id.image_blur_photo)
        // The photo is loaded off the test's own flow; the taps wait until the blur view has a
        // drawable.
        waitFor { blurView.drawable != null }

        userTap(activity.findViewById(g3.editor.R.id.btnBlurLevel3))
        userTap(activity.findViewById(g3.editor.R.id.btnBlurBorder1))
        userTap(activity.findViewById(g3.editor.R.id.btnBlurApply))
        // Apply ends by finishing the activity, so finishing marks that the result has been set.
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result uses the same extra key as the input path.
        val path = shadowOf(activity).resultIntent.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")
        val saved = BitmapFactory.decodeFile(path)
        assertNotNull(saved)
        val container = activity.findViewById<android.view.View>(g3.editor.R.id.frame_container_blur)
        // The saved picture is exactly the container's size, so the container is what gets
        // captured.
        assertEquals(container.width, saved.width)
        assertEquals(container.height, saved.height)
        // the chosen border: white round the photo, which is only red and blue
        assertTrue((0 until saved.width).any { x -> saved.getPixel(x, saved.height / 2) == Color.WHITE })
    }
}
