/*
 * Starts a concrete subclass of CameraBeautyActivity with the save name, format and folder as
 * intent extras, registers a camera with Robolectric, taps the shutter, and checks that exactly
 * one file named image_…jpg is written into that folder and the save layout is shown.
 */
package g3.module.module_camera.activity

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.view.View
import android.widget.RelativeLayout
import g3.editor.R
import g3.editor.userTap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/** The camera screen saves the photo it takes to the folder and name it was given. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraBeautyActivityTest {
    /**
     * A fresh folder for each test, deleted afterwards, so a listing sees only this test's photo.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The app's camera screen leaves these to its subclass (CameraMagicActivity is not in the build yet). */
    class Camera : CameraBeautyActivity() {
        // Each callback is an empty override, enough for the activity to be created and started.
        override fun showLibGallery() {}
        override fun libPor(path: String) {}
        override fun nextPhotoEditor(pathFile: String, typeContinue: Int) {}
        override fun shareFileSave(bitmap: Bitmap?) {}
        override fun editFileSave(bitmap: Bitmap?) {}
        override fun viewSaveShow() {}
        override fun goneViewSave() {}
        override fun onStopCamera() {}
        override fun onBack() {}
    }

    @Test
    fun takesAPhotoIntoTheSaveFolder() {
        // Without registered camera info there would be no camera 0 to open; a default CameraInfo
        // suffices.
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        val path = folder.root.path + "/PhotoEditor/"
        val intent = Intent(RuntimeEnvironment.getApplication(), Camera::class.java)
            .putExtra("NAME_PHOTO_SAVE", "image")
            .putExtra("FORMAT_FILE_SAVE", ".jpg")
            .putExtra("PATH_FILE_SAVE_PHOTO", path)
        // setup() runs create, start and resume, so the preview is up before the shutter tap.
        val activity = Robolectric.buildActivity(Camera::class.java, intent).setup().get()

        userTap(activity.findViewById(R.id.mgImgTakePhoto))

        // The !! fails the test outright if the activity never made the folder.
        val files = java.io.File(path).listFiles()!!
        assertEquals(1, files.size)
        // The saved name is the given name followed by "_", with the given format at its end.
        assertTrue(files[0].name.startsWith("image_") && files[0].name.endsWith(".jpg"))
        assertEquals(View.VISIBLE, activity.findViewById<RelativeLayout>(R.id.mgLayoutSaveCamera).visibility)
    }
}
