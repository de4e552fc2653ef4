/*
 * Runs CutBackgroundHuaweiActivity on a 60x60 white PNG with a 20x20 red square in the centre,
 * passed by path. With storage permissions granted, the test waits for the activity to finish and
 * decodes the file named in its result: the square stays red and a corner is fully transparent.
 * With permissions refused for good, it checks that a dialog appears and that its negative button
 * closes the screen.
 */
package g3.module.pichmanwithhuawei.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import g3.module.pichmanwithhuawei.data.PermissionApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The cut-out screen: the person of the photo at the given path, saved with a transparent background. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutBackgroundHuaweiActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Polls for up to 10 s, idling the main looper so that results posted by background work are
     * delivered; it does not assert, and the checks after it report a timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun photoPath(): String {
        // a red square (the person) in the middle of a white photo
        val photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (y in 20 until 40) for (x in 20 until 40) setPixel(x, y, Color.RED)
        }
        // The photo goes to a real PNG file because the activity is given only a path.
        val file = File(folder.root, "photo.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    private fun start(path: String): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CutBackgroundHuaweiActivity::class.java)
            .putExtra("path_intent", path)
        return Robolectric.buildActivity(CutBackgroundHuaweiActivity::class.java, intent).setup().get()
    }

    @Test
    fun thePersonIsCutOutAndHandedBack() {
        // Granting both permissions before start lets the activity go straight to cutting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val activity = start(photoPath())
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent names a file under the "path" extra; it is decoded to check size,
        // colour and transparency.
        val cut = File(shadowOf(activity).resultIntent.getStringExtra("path")!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(60, cut.width)
        assertEquals(Color.RED, cut.getPixel(30, 30))
        // (5,5) lies on the white background, which must come out fully transparent.
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)))
    }

    @Test
    fun refusedForGoodTheScreenOffersTheSettingsAndClosesOnNo() {
        // No permission is granted here; the refusal is fed straight into
        // onRequestPermissionsResult with the activity's own request code.
        val activity = start(photoPath())
        // the user refuses (and asked not to be asked again)
        activity.onRequestPermissionsResult(
            PermissionApp.REQUEST_PERMISSION,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        )
        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // The idle runs whatever the negative button posts, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
