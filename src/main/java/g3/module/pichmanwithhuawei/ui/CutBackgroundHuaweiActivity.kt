/*
 * Cuts the subject out of a picture: the screen gets an image path, loads the bitmap with Glide
 * once permissions are in place, runs HMS image segmentation on it and shows the resulting
 * foreground in previewPane. Control starts in onCreate, which calls createView to ask
 * PermissionApp for permissions. The permissionSuccess or checkFileSuccess callback then leads
 * into loadOriginImage, loadBitmap and createImageTransactor. The segmented foreground is read
 * back from the view and handed to SaveDrawingTask. EventBus delivers PermissionSetting only
 * between onStart and onStop, and onDestroy stops the analyzer.
 */
package g3.module.pichmanwithhuawei.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

import g3.module.pichmanwithhuawei.data.BaseRx
import g3.module.pichmanwithhuawei.data.HuaweiBackground
import g3.module.pichmanwithhuawei.data.PermissionApp
import g3.module.pichmanwithhuawei.data.SaveDrawingTask
import g3.module.pichmanwithhuawei.data.event.PermissionSetting
import g3.module.pichmanwithhuawei.util.BitmapUtils
import g3.module.pichmanwithhuawei.util.UtilView
import g3.module.pichumanwithhuawei.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_cut_background_sdk.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity passes itself to PermissionApp and HuaweiBackground as their listener, so
 * permissionSuccess, pathEmpty and checkFileSuccess arrive as callbacks from those helpers rather
 * than from the framework.
 */
class CutBackgroundHuaweiActivity : AppCompatActivity(),
    PermissionApp.PermissionListener, HuaweiBackground.EraseListener {
    /**
     * These two sizes are written into the saved state only when non-null; otherwise their keys
     * are left out.
     */
    private var maxWidthOfImage: Int? = null
    private var maxHeightOfImage: Int? = null
    private var isLandScape: Boolean = false
    private lateinit var permissionApp: PermissionApp
    /**
     * Replaced on every createImageTransactor call and stopped in onDestroy.
     */
    private var analyzer: MLImageSegmentationAnalyzer? = null
    /**
     * Set by the loadOriginImage callback and used as the segmentation input; while it is null,
     * createImageTransactor does nothing.
     */
    private var originBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    private var processedImage: Bitmap? = null
    /**
     * The cut-out subject from the last successful segmentation; changeBackground composes only
     * when this is non-null.
     */
    private var foreground: Bitmap? = null
    private var index = 0
    private var huaweiBackground: HuaweiBackground? = null
    /**
     * withDraw and heightDraw are the target size passed to BitmapUtils.loadFromPath for the
     * background.
     */
    private var withDraw = 0
    private var heightDraw = 0
    /**
     * Filled from the "path_intent" extra or from checkFileSuccess; starts empty.
     */
    private var imageUri = ""

    companion object {
        const val KEY_IMAGE_URI = "KEY_IMAGE_URI"
        const val KEY_IMAGE_MAX_WIDTH = "KEY_IMAGE_MAX_WIDTH"
        const val KEY_IMAGE_MAX_HEIGHT = "KEY_IMAGE_MAX_HEIGHT"
        const val REQUEST_CHOOSE_ORIGINPIC = 2001

        /**
         * Background drawables; changeBackground always takes the first entry.
         */
        private val IMAGES = intArrayOf(
            R.drawable.img_001, R.drawable.img_002
        )

        fun getIMAGES(): IntArray {
            return IMAGES
        }


        /**
         * The path goes under "path_intent", the key getResult reads back; the caller matches the
         * result with request code 10001.
         */
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, CutBackgroundHuaweiActivity::class.java)
            intent.putExtras(Bundle().apply {
                putString("path_intent", path)
            })
            activity.startActivityForResult(intent, 10001)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after super.onCreate and before setContentView, because the framework rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_cut_background_sdk)
        Log.d("HuaweiBackground", "setContentView")
        // Only starts the permission request; image loading waits for a permission callback.
        createView()
        Glide.with(this).asGif().load(R.raw.loading_menu).into(findViewById<ImageView>(R.id.loadingOptimizes))
    }

    private fun createImageTransactor() {
        Log.d("createImageTransactor", "1=${originBitmap}")
        // Create an image segmentation analyzer.
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(0)
            .setExact(true).create()
        Log.d("createImageTransactor", "2=${originBitmap}")
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        Log.d("createImageTransactor", "3=${originBitmap}")
        // With no bitmap loaded, no frame is analysed and no failure is shown.
        originBitmap?.let { bitmap ->
            Log.d("createImageTransactor", "bitmap=${bitmap}")
            val frame = MLFrame.Creator().setBitmap(originBitmap).create()
            analyzer!!.asyncAnalyseFrame(frame)
                .addOnSuccessListener { segmentation ->
                    // Transacting logic for segment success.
                    Log.d("createImageTransactor", "bitmap=${segmentation}")
                    // A null result is treated like a failed analysis and only shows the "Fail"
                    // toast.
                    if (segmentation != null) {
                        foreground = segmentation.foreground
                        previewPane.setImageBitmap(foreground)
                        // Read the shown foreground back and hand it to the save task.
                        val rx = BaseRx()
                        // subscribeOn the main thread lets the emitter read previewPane on the UI
                        // thread, and observeOn io runs SaveDrawingTask from a background thread;
                        // the BitmapDrawable cast relies on setImageBitmap having just set the
                        // drawable.
                        rx.composite.add(
                            Observable.create<Bitmap> { emitter ->
                                val bitmap =
                                    (previewPane.drawable as BitmapDrawable).bitmap
                                emitter.onNext(bitmap)
                            }
                                .observeOn(Schedulers.io())
                                .subscribeOn(AndroidSchedulers.mainThread()).subscribe({
                                    Log.d("createImageTransactor", "bitmap=${it}")
                                    SaveDrawingTask(this).execute(it)
                                }, {
                                    Log.e("saveDrawImage->", it.message.toString())
                                })
                        )
                    } else {
                        displayFailure()
                    }
                }.addOnFailureListener { e ->
                    // Transacting logic for segment failure.
                    displayFailure()
                }
        }
    }

    /**
     * Hands the exception back to the caller under "CUTOUT_EXTRA_RESULT" with result code 3680,
     * then closes the screen.
     */
    fun exitWithError(exception: Exception) {
        val resultIntent = Intent()
        resultIntent.putExtra("CUTOUT_EXTRA_RESULT", exception)
        setResult(3680, resultIntent)
        finish()
    }

    /**
     * loadOriginImage only starts an asynchronous reload and segmentation, so the composite built
     * below uses the foreground from the previous segmentation, if there is one.
     */
    private fun changeBackground() {
        val resource = getIMAGES()[0]
        loadOriginImage()
        backgroundBitmap = BitmapUtils.loadFromPath(this, resource, withDraw, heightDraw)
        if (isChosen(foreground) && isChosen(backgroundBitmap)) {
            val drawable = BitmapDrawable(backgroundBitmap)
            previewPane.isDrawingCacheEnabled = true
            previewPane.background = drawable
            previewPane.setImageBitmap(foreground)
            // The cache is copied into a new bitmap before caching is turned off, so
            // processedImage keeps the composed pixels of background plus foreground.
            processedImage = Bitmap.createBitmap(previewPane.drawingCache)
            previewPane.isDrawingCacheEnabled = false
        }
    }

    private fun displayFailure() {
        Toast.makeText(applicationContext, "Fail", Toast.LENGTH_SHORT).show()
    }

    private fun createView() {
        isLandScape =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        permissionApp = PermissionApp(this, this)
        huaweiBackground = HuaweiBackground(this)
        permissionApp.requestPermission(this)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>,
            grantResults: IntArray
        ) {
        permissionApp.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means PermissionSetting events are
        // handled only while the screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(permissionSetting: PermissionSetting) {
        // true sends the user to the app's settings page; false closes the screen.
        if (permissionSetting.boolean) {
            permissionApp.gotoDetailSettings(this)
        } else {
            finish()
        }
    }

    /**
     * A denied permission closes the screen; a granted one starts loading the image.
     */
    override fun permissionSuccess(permissionSuccess: Boolean) {
        if (permissionSuccess) {
            getResult()
        } else {
            finish()
        }
    }

    private fun getResult() {
        // Permissions are checked again; if any in UtilView.PERMISSIONS is missing, nothing is
        // loaded.
        if (permissionApp.hasPermissions(this, *UtilView.PERMISSIONS)) {
            // Without extras, getString is never called and toString() on the null result gives
            // the text "null", so imageUri becomes "null" rather than empty.
            imageUri = intent.extras?.getString("path_intent", "").toString()
            loadOriginImage()
        }
    }

    /**
     * Closes the screen and shows the path-not-found message.
     */
    override fun pathEmpty() {
        finish()
        UtilView.toast(this, getString(R.string.pathNotFound))
    }

    /**
     * The checked path replaces imageUri and starts a fresh load and segmentation.
     */
    override fun checkFileSuccess(path: String) {
        imageUri = path
        loadOriginImage()
    }

    private fun loadOriginImage() {
        loadBitmap(imageUri) { bitmap ->
            originBitmap = bitmap
            createImageTransactor()
        }
    }

    /**
     * Both caches are skipped, so each call decodes the image again; CustomTarget without a size
     * loads at original size, and a failed load never calls bitmapSuccess.
     */
    fun loadBitmap(link: String, bitmapSuccess: (Bitmap) -> Unit) {
        Glide.with(this).asBitmap().load(link)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmapSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // imageUri is stored as a Uri built from the path, under KEY_IMAGE_URI.
            putParcelable(KEY_IMAGE_URI, UtilView.convertPathToUri(imageUri))
            maxWidthOfImage?.let { putInt(KEY_IMAGE_MAX_WIDTH, it) }
            maxHeightOfImage?.let { putInt(KEY_IMAGE_MAX_HEIGHT, it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the segmentation analyzer if one was ever created.
        analyzer?.stop()
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {}

    private fun isChosen(bitmap: Bitmap?): Boolean {
        return bitmap != null
    }


}
