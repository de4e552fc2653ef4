/*
 * Runs a Camera preview on a SurfaceView and takes JPEG photos. The camera opens in onResume and
 * is released in onPause, while the surface callbacks track whether the surface exists.
 * startPreview needs both, so whichever of the two is ready last starts the preview. The shutter
 * sets the JPEG rotation; the picture callback saves the file, shows it in the save overlay and
 * restarts the preview. The overlay's buttons, pause and back reach the subclass through the
 * abstract hooks.
 */
package g3.module.module_camera.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import g3.editor.R
import g3.module.module_camera.utils.AppConstCamera
import java.io.File
import java.io.FileOutputStream

/**
 * Camera screen: a live preview, a shutter that saves the photo as PATH_FILE_SAVE_PHOTO +
 * NAME_PHOTO_SAVE + time + FORMAT_FILE_SAVE, then a view of the photo with edit, share and
 * gallery. What edit, share and gallery do is up to the subclass.
 */
@Suppress("DEPRECATION")
abstract class CameraBeautyActivity : AppCompatActivity(), SurfaceHolder.Callback {
    private var mCamera: Camera? = null
    /**
     * Kept across pause and resume, so the screen reopens with the facing last chosen.
     */
    private var mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    /**
     * False until surfaceCreated and again after surfaceDestroyed; startPreview waits on it.
     */
    private var mSurfaceReady = false
    /**
     * These are defaults, replaced in onCreate by the intent extras when those are present.
     */
    private var mNamePhoto = "image"
    private var mFormatFile = ".jpg"
    private var mPathFolder = ""
    /**
     * The last saved photo, decoded from the JPEG bytes. It is null until the first save, so edit
     * and share get null before then, and it is kept after the overlay closes.
     */
    private var mBitmapSave: Bitmap? = null

    abstract fun showLibGallery()
    abstract fun libPor(path: String)
    abstract fun nextPhotoEditor(pathFile: String, typeContinue: Int)
    abstract fun shareFileSave(bitmap: Bitmap?)
    abstract fun editFileSave(bitmap: Bitmap?)
    abstract fun viewSaveShow()
    abstract fun goneViewSave()
    abstract fun onStopCamera()
    abstract fun onBack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_camera_beauty_activity)
        mNamePhoto = intent.getStringExtra("NAME_PHOTO_SAVE") ?: mNamePhoto
        mFormatFile = intent.getStringExtra("FORMAT_FILE_SAVE") ?: mFormatFile
        // Without the extra, photos go to a folder named by AppConstCamera.nameFolder at the root
        // of external storage.
        mPathFolder = intent.getStringExtra("PATH_FILE_SAVE_PHOTO")
            ?: (Environment.getExternalStorageDirectory().absolutePath + "/" + AppConstCamera.nameFolder + "/")
        findViewById<SurfaceView>(R.id.mgSurfaceCamera).holder.addCallback(this)
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.mgImgTakePhoto).setOnClickListener { takePhoto() }
        findViewById<ImageView>(R.id.mgImgSwitchCamera).setOnClickListener { switchCamera() }
        findViewById<ImageView>(R.id.mgImgGalleryCamera).setOnClickListener { showLibGallery() }
        findViewById<ImageView>(R.id.mgImgBackCamera).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.mgLayoutEditCamera).setOnClickListener { editFileSave(mBitmapSave) }
        findViewById<LinearLayout>(R.id.mgLayoutShareCamera).setOnClickListener { shareFileSave(mBitmapSave) }
        findViewById<LinearLayout>(R.id.mgLayoutGallerySave).setOnClickListener { showLibGallery() }
        findViewById<LinearLayout>(R.id.mgLayoutCloseSave).setOnClickListener { hideViewSave() }
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released before the subclass hook runs.
        releaseCamera()
        onStopCamera()
    }

    override fun onBackPressed() {
        // While the save overlay shows, back only hides it. Otherwise the subclass's onBack runs,
        // then the default back.
        if (findViewById<RelativeLayout>(R.id.mgLayoutSaveCamera).visibility == View.VISIBLE) {
            hideViewSave()
        } else {
            onBack()
            super.onBackPressed()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mSurfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        startPreview()
    }

    /**
     * The camera stays open and only the preview stops; mSurfaceReady blocks new previews until
     * the surface is created again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mSurfaceReady = false
        mCamera?.stopPreview()
    }

    private fun openCamera() {
        // An open camera is reused, so repeated calls never open a second one.
        if (mCamera != null) return
        try {
            mCamera = Camera.open(mCameraId)
            mCamera?.setDisplayOrientation(getCameraRotation())
            startPreview()
        } catch (e: Exception) {
            Log.e("CameraBeautyActivity", "open camera: $e")
            mCamera = null
        }
    }

    private fun releaseCamera() {
        mCamera?.stopPreview()
        mCamera?.release()
        mCamera = null
    }

    private fun startPreview() {
        val camera = mCamera ?: return
        if (!mSurfaceReady) return
        try {
            camera.setPreviewDisplay(findViewById<SurfaceView>(R.id.mgSurfaceCamera).holder)
            camera.startPreview()
        } catch (e: Exception) {
            Log.e("CameraBeautyActivity", "start preview: $e")
        }
    }

    private fun switchCamera() {
        // With fewer than two cameras the switch does nothing. Otherwise the current camera is
        // released, then the other facing is opened, and openCamera sets the new camera's
        // orientation.
        if (Camera.getNumberOfCameras() < 2) return
        releaseCamera()
        mCameraId = if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        }
        openCamera()
    }

    /**
     * The turn that shows the sensor's image upright on this display, mirrored for a front camera.
     */
    private fun getCameraRotation(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(mCameraId, info)
        // Display rotation steps 0..3 times 90 give degrees. A back sensor at 90 with the display
        // at 0 gives (90-0+360)%360 = 90. A front sensor at 270 with the display at 90 gives (360
        // - (270+90)%360)%360 = 0.
        val degrees = windowManager.defaultDisplay.rotation * 90
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    private fun takePhoto() {
        val camera = mCamera ?: return
        try {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(mCameraId, info)
            // The JPEG rotation uses the plain sum for the front camera, without the mirror step.
            // A front sensor at 270 with the display at 0 gives 270 here, while the preview got
            // 90.
            val degrees = windowManager.defaultDisplay.rotation * 90
            val params = camera.parameters
            params.setRotation(
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    (info.orientation + degrees) % 360
                } else {
                    (info.orientation - degrees + 360) % 360
                }
            )
            camera.parameters = params
            camera.takePicture(null, null) { data, _ ->
                savePhoto(data)
                // The preview stops after a picture; it is started again for the next one.
                startPreview()
            }
        } catch (e: Exception) {
            Log.e("CameraBeautyActivity", "take picture: $e")
        }
    }

    /**
     * Writes the camera's JPEG to the photo folder, tells the media scanner and shows the photo.
     */
    private fun savePhoto(data: ByteArray) {
        val folder = File(mPathFolder)
        if (!folder.exists()) folder.mkdirs()
        // The name is the prefix, an underscore, the current milliseconds and the extension, for
        // example image_ then the milliseconds then .jpg with the defaults.
        val file = File(folder, mNamePhoto + "_" + System.currentTimeMillis() + mFormatFile)
        try {
            FileOutputStream(file).use { it.write(data) }
        } catch (e: Exception) {
            // When the write fails, only the toast shows: no scan, no overlay and no editor call
            // follow.
            Toast.makeText(this, R.string.error_save_image, Toast.LENGTH_SHORT).show()
            return
        }
        // The scan makes the new file visible to the media store and gallery apps.
        MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), null, null)
        mBitmapSave = BitmapFactory.decodeByteArray(data, 0, data.size)
        findViewById<ImageView>(R.id.mgImgPhotoSaved).setImageBitmap(mBitmapSave)
        findViewById<RelativeLayout>(R.id.mgLayoutSaveCamera).visibility = View.VISIBLE
        viewSaveShow()
        // The saved path goes to the subclass with type 0 right after the overlay is shown.
        nextPhotoEditor(file.absolutePath, 0)
    }

    /**
     * mBitmapSave is left as it is, so edit and share still see the last photo.
     */
    private fun hideViewSave() {
        findViewById<RelativeLayout>(R.id.mgLayoutSaveCamera).visibility = View.GONE
        goneViewSave()
    }
}
