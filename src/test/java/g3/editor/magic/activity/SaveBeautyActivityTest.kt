/*
 * Checks SaveBeautyActivity opened with BUNDLE_KEY_PHOTO_SAVED_PATH pointing at a real JPEG. Each
 * test builds a fresh activity through open(), which makes the lazy file exist first. The tests
 * check that the photo shows, that share sends it through a chooser, that home starts MenuActivity
 * on a cleared task and records the return in Hawk, and that the ad hides once InApp reports VIP.
 * InApp's VIP flag outlives a test, so the @After hook sets it back to false.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.orhanobut.hawk.Hawk
import g3.editor.R
import g3.editor.userTap
import g3.editor.activity.MenuActivity
import g3.editor.magic.vip.InApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The save screen as the editors open it after saving: the saved photo, shared by intent. */
@RunWith(RobolectricTestRunner::class)
class SaveBeautyActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy because the TemporaryFolder rule only creates its root when a test runs; a 40x30 bitmap
     * compressed at quality 90 gives a small but decodable JPEG.
     */
    private val saved by lazy {
        File(folder.root, "saved.jpg").apply {
            outputStream().use {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        }
    }

    /**
     * One test turns VIP on, and InApp keeps that state across tests, so it is reset after every
     * test.
     */
    @After
    fun unpaid() {
        InApp.setVip(false)
    }

    private fun open(): ActivityController<SaveBeautyActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SaveBeautyActivity::class.java)
            .putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", saved.path)
        return Robolectric.buildActivity(SaveBeautyActivity::class.java, intent).setup()
    }

    @Test
    fun showsTheSavedPhotoAndSharesIt() {
        val activity = open().get()
        val image = activity.findViewById<ImageView>(R.id.mgImgSaved)
        // The image is set some time after setup, so the loop alternates real 20 ms sleeps with
        // looper idles for up to ten seconds; on timeout the assertNotNull below fails.
        val end = System.currentTimeMillis() + 10_000
        while (image.drawable == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(image.drawable)

        userTap(activity.findViewById(R.id.mgLayoutShareMore))
        // The started intent is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the last path segment is compared, so the check holds whatever authority the shared
        // Uri uses.
        assertEquals("saved.jpg", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        // The share text must end with a store link built from the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + activity.packageName))
    }

    @Test
    fun homeClearsTheTaskAndMarksTheReturnHome() {
        // Seeded false first, so that the assert below proves the home tap itself wrote true.
        Hawk.put("FOLDER_GO_TO_HOME", false)
        val activity = open().get()
        userTap(activity.findViewById(R.id.mgLayoutHomeSave))

        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, home.component!!.className)
        // Compared with equals, so the home intent must carry exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
        assertTrue(Hawk.get("FOLDER_GO_TO_HOME", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAdShowsUnpaidAndGoesOnceVip() {
        val controller = open()
        val ads = controller.get().findViewById<View>(R.id.mgLayoutAdsSave)
        assertEquals(View.VISIBLE, ads.visibility)
        InApp.setVip(true)
        // Pause then resume makes the screen read the VIP state again, as when returning from a
        // purchase; before that the ad was visible.
        controller.pause().resume()
        assertEquals(View.GONE, ads.visibility)
    }
}
