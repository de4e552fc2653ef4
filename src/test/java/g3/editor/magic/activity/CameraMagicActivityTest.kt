/*
 * Walks the camera screen through one photo: a camera is registered with ShadowCamera, the
 * activity is started with the name, format and folder extras for saving, a picture is taken, and
 * the edit, gallery and share buttons are tapped in turn. Each tap is checked by the intent it
 * starts, so the order matters: the photo must be taken before the editor and share steps can
 * carry its file.
 */
package g3.editor.magic.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import g3.editor.AppConst
import g3.editor.R
import g3.editor.userTap
import g3.editor.magic.beauty.BeautyEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** The camera screen as MenuActivity opens it: the photo taken goes to the editor or is shared; the gallery shows the save folder. */
@RunWith(RobolectricTestRunner::class)
class CameraMagicActivityTest {
    @Test
    fun theTakenPhotoIsEditedAndSharedAndTheGalleryShowsTheSaveFolder() {
        // Registers camera id 0, so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraMagicActivity::class.java)
            .putExtra("NAME_PHOTO_SAVE", "image")
            .putExtra("FORMAT_FILE_SAVE", ".jpg")
            .putExtra("PATH_FILE_SAVE_PHOTO", AppConst.PATH_FILE_SAVE_PHOTO)
        val activity = Robolectric.buildActivity(CameraMagicActivity::class.java, intent).setup().get()

        userTap(activity.findViewById(R.id.mgImgTakePhoto))
        userTap(activity.findViewById(R.id.mgLayoutEditCamera))
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, editor.component!!.className)
        // The path must decode to a bitmap, showing the photo was written before the editor
        // started.
        assertNotNull(BitmapFactory.decodeFile(editor.getStringExtra("PATH_BEAUTY")))

        userTap(activity.findViewById(R.id.mgLayoutGallerySave))
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(DirectGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(AppConst.PATH_FILE_SAVE_PHOTO, gallery.getStringExtra("INTENT_KEY_PATH_FOLDER"))
        // The default of 0 makes a missing extra fail; -1 is the value the gallery reads as the
        // camera case.
        assertEquals(-1, gallery.getIntExtra("INTENT_POSITION_GALLERY", 0))

        userTap(activity.findViewById(R.id.mgLayoutShareCamera))
        // Share goes through a chooser, so the ACTION_SEND intent is found inside EXTRA_INTENT of
        // the started one.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
    }
}
