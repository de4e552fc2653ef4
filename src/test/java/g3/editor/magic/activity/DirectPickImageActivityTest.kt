/*
 * Follows one photo from the settings screen's empty state through the picker and back into the
 * editor. The test fills PickImageActivityTest's shared photo list and registers its media
 * provider under MediaStore.AUTHORITY. It opens SettingMagicActivity on an empty folder and
 * captures the picker request that "add image" starts. DirectPickImageActivity is then built on
 * that same intent, a grid cell is tapped, and the picker's result is handed back to the settings
 * screen. The settings screen must then start BeautyEditorActivity on the tapped path.
 */
package g3.editor.magic.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.editor.userTap
import g3.editor.magic.beauty.BeautyEditorActivity
import g3.module.pickimage.activity.PickImageActivity
import g3.module.pickimage.activity.PickImageActivityTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The photo picker as the settings screen's "add image" opens it: the photo tapped goes back and opens the editor. */
@RunWith(RobolectricTestRunner::class)
class DirectPickImageActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aPickedPhotoGoesBackAndOpensTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        // Only the paths are compared later, so each of the three files holds a single byte;
        // PickImageActivityTest.photos is static and shared with that test class.
        PickImageActivityTest.photos = (1..3).map { File(folder.root, "photo$it.jpg").apply { writeBytes(byteArrayOf(1)) }.path }
        Robolectric.setupContentProvider(PickImageActivityTest.MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Cleared after the provider and permission are in place and before any picker opens.
        PickImageActivity.clearCache()
        // an empty save folder: the settings screen offers "add image"
        val empty = folder.newFolder("saved").path
        val settings = Robolectric.buildActivity(
            SettingMagicActivity::class.java,
            Intent(app, SettingMagicActivity::class.java).putExtra("INTENT_KEY_PATH_FOLDER", empty)
        ).setup().visible().get()
        userTap(settings.findViewById(R.id.mgLayoutNoImageSetting))
        val ask = shadowOf(settings).nextStartedActivityForResult
        assertEquals(DirectPickImageActivity::class.java.name, ask.intent.component!!.className)
        assertEquals("PICK_A_PHOTO", ask.intent.getStringExtra("KEY_PICK_IMAGE"))

        // Built on the captured intent, so the picker sees exactly the KEY_PICK_IMAGE mode that
        // the settings screen sent.
        val picker = Robolectric.buildActivity(DirectPickImageActivity::class.java, ask.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.mgRcvPickImage)
        // Lets the grid load and lay out; findViewHolderForAdapterPosition returns null until the
        // row exists.
        shadowOf(Looper.getMainLooper()).idle()
        // Cell 1 is the second photo, photos[1], which both the picker's answer and the editor's
        // PATH_BEAUTY must carry.
        userTap(grid.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val answer = shadowOf(picker).resultIntent
        assertEquals(arrayListOf(PickImageActivityTest.photos[1]), answer.getStringArrayListExtra("KEY_GET_IMAGE"))

        // The picker's own result intent goes back to the settings screen, as the framework would
        // deliver it when the picker finishes.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, answer)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = shadowOf(settings).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(PickImageActivityTest.photos[1], editor.getStringExtra("PATH_BEAUTY"))
    }
}
