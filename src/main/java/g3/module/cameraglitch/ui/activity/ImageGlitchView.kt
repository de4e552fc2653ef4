/*
 * Shows a bitmap through an OpenGL render pipeline with a selectable glitch filter, and returns
 * the filtered result to a listener. setBitmap drives the setup: it stores the source, builds the
 * filter helper and touch handling, wires the buttons, starts the remote effect load that later
 * builds a horizontal filter list, then feeds the bitmap into a fresh pipeline with filter 0.
 * Picking a list item swaps the one current filter render in the pipeline, and touches on the
 * render view move the filter's touch point. The apply button reads the pipeline output at the
 * source bitmap's size, or falls back to copying the render view's pixels, and hands the result to
 * GlitchListener.saveBitmap on the UI thread.
 */
package g3.module.cameraglitch.ui.activity

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLException
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.florent37.viewanimator.ViewAnimator
import com.noob.noobcameraflash.managers.NoobCameraManager
import com.orhanobut.hawk.Hawk

import g3.module.cameraglitch.R
import g3.module.cameraglitch.data.ConfigData
import g3.module.cameraglitch.data.entities.DataConfigCamera
import g3.module.cameraglitch.data.remote.EffectPhotoFactory
import g3.module.cameraglitch.filter_render.ASHA_GLITCH_EFFECT_ArtifactsFilter
import g3.module.cameraglitch.filter_render.ASHA_GLITCH_EFFECT_FilterHelper
import g3.module.cameraglitch.render.BWRender
import g3.module.cameraglitch.ui.adapter.ImageFilterAdapter
import g3.module.cameraglitch.util.FileUtilsEditor
import g3.module.cameraglitch.util.Utils
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.ezfiltermagic.EZFilter
import g3.module.ezfiltermagic.core.FBORender
import g3.module.ezfiltermagic.core.FilterRender
import g3.module.ezfiltermagic.core.GLRender
import g3.module.ezfiltermagic.core.RenderPipeline
import g3.module.ezfiltermagic.core.environment.FitViewHelper

import java.io.File
import java.io.FileOutputStream
import java.nio.IntBuffer

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

import kotlinx.android.synthetic.main.layout_image_glitch.view.*

class ImageGlitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Cleared before each refill in createAdapter, so repeated loads do not stack duplicate
    // entries.
    private val listDataFilter = ArrayList<DataConfigCamera>()
    private var mAdapter: ImageFilterAdapter? = null
    // Measured render view size; both stay 0 until the first global layout, and onItemClick skips
    // placing the touch point while widthScreen is still 0.
    private var heightScreen: Float = 0f
    private var widthScreen: Float = 0f
    // Set by onItemClick's delayed task; the next touch then resets the touch point to half the
    // preview size before applying the event, and clears the flag.
    private var isTouch = false
    private var mRenderPipeline: RenderPipeline? = null
    private var configData: ConfigData? = null
    private var mCurrentRender: FilterRender? = null
    private var mFilter: ASHA_GLITCH_EFFECT_FilterHelper? = null
    // Assigned first thing in setBitmap, before listener() installs the apply handler that reads
    // its width and height.
    lateinit var bitmapOrigin: Bitmap
    private var mBWRender: FilterRender? = null
    private var mTestRender: FilterRender? = null
    private var glitchListener: GlitchListener? = null
    private var snapshotBitmap: Bitmap? = null
    private var listCacheVideo = Hawk.get<ArrayList<String>>("folderGlitchVideo", ArrayList<String>())
    // Empty until the adapter's dialog callback sets it; updateItemCate records an unlock time
    // only when it is non-empty.
    private var nameFolderAds = ""

    init {

        // Attaching to this layout lets the synthetic references (renderViewImage, rcImageGlitch,
        // layoutLoadingGlitch) resolve to its children.
        LayoutInflater.from(context).inflate(R.layout.layout_image_glitch, this, true)

    }

    private fun getMaxSize() {

        val viewTreeObserver = renderViewImage.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthScreen = renderViewImage.width.toFloat()
                heightScreen = renderViewImage.height.toFloat()
                // Removing the listener makes the size a one-time reading; later layout changes do
                // not update widthScreen or heightScreen.
                renderViewImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    private fun initRender() {
        try {
            // Failures here are only printed, so the rest of the setup still runs.
            NoobCameraManager.getInstance().init(context as Activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        renderViewImage?.scaleType = FitViewHelper.ScaleType.FIT_CENTER
        // The context must be an Activity; every such cast in this view throws ClassCastException
        // otherwise.
        mFilter = ASHA_GLITCH_EFFECT_FilterHelper(context as Activity, true)
        mCurrentRender = mFilter!!.getSelectedFilter(0)
        renderViewImage.setOnTouchListener { v, event ->

            if (isTouch) {
                val xPercent = CameraGlitchFilterActivity.mPreviewSize!!.width / 2.0f
                val yPercent = CameraGlitchFilterActivity.mPreviewSize!!.height / 2.0f
                mFilter!!.setTouch(xPercent, yPercent)
                isTouch = false
            }

            // Coordinates are truncated, e.g. 120.7 becomes 120.0; returning true consumes every
            // touch on the render view.
            mFilter!!.setTouch(event.x.toInt().toFloat(), event.y.toInt().toFloat())
            true
        }
        // This replaces filter 0 as mCurrentRender, so setBitmapGlitch later removes and queues
        // this BWRender for destruction before re-adding filter 0.
        mBWRender = BWRender(context as Activity)
        mCurrentRender = mBWRender
    }

    private fun listener() {
        ic_apply_beauty.setOnClickListener {

            ViewAnimator.animate(ic_apply_beauty)
                .scale(0.8F, 1f)
                .duration(100)
                .start()
            showLoading()
            // Output is requested at the source bitmap's width and height, not the view's size.
            mRenderPipeline!!.output({ bitmap ->
                if (FileUtilsEditor.isBitmapTransparent(bitmap, 0.5f)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileUtilsEditor.usePixelCopy(renderViewImage) { bitmap ->
                            successBitmap(bitmap!!)
                        }
                    } else {
                        captureBitmap(object : BitmapReadyCallbacks {
                            override fun onBitmapReady(bitmap: Bitmap?) {
                                successBitmap(bitmap!!)
                            }
                        })
                    }

                } else {
                    successBitmap(bitmap)
                }

            }, bitmapOrigin.width, bitmapOrigin.height, true)

        }
        ic_close_beauty.setOnClickListener {
            ViewAnimator.animate(ic_close_beauty)
                .scale(0.8F, 1f)
                .duration(100)
                .start()
            glitchListener?.closeGlitch()

        }

        rcImageGlitch.setOnClickListener {
            print(false)
        }
    }

    // Posted to the UI thread because captureBitmap calls back from the GL thread, and hideLoading
    // changes view visibility.
    fun successBitmap(bitmap: Bitmap) {
        (context as Activity).runOnUiThread(Runnable {

            hideLoading()
            glitchListener?.saveBitmap(bitmap)

        })

    }

    private fun captureBitmap(BitmapReadyCallbacks: BitmapReadyCallbacks) {
        // Runs on the GL thread, where the surface's EGL context is current; glReadPixels needs
        // that context.
        renderViewImage.queueEvent {
            val egl: EGL10 = EGLContext.getEGL() as EGL10
            val gl: GL10 = egl.eglGetCurrentContext().gl as GL10
            snapshotBitmap = createBitmapFromGLSurface(0, 0, renderViewImage.width, renderViewImage.height, gl)
            BitmapReadyCallbacks.onBitmapReady(snapshotBitmap)
        }
    }

    private interface BitmapReadyCallbacks {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    // Worked example: read value 0xFF112233 gives blue 0x11 and red 0x330000; the mask 0xFF00FF00
    // keeps alpha and green, so the stored pixel is 0xFF332211, with red and blue swapped.
    @Throws(OutOfMemoryError::class)
    private fun createBitmapFromGLSurface(x: Int, y: Int, w: Int, h: Int, gl: GL10): Bitmap? {
        // Two full-frame arrays are held at once, e.g. 1080x1920 needs about 8.3 MB each.
        val bitmapBuffer = IntArray(w * h)
        val bitmapSource = IntArray(w * h)
        val intBuffer = IntBuffer.wrap(bitmapBuffer)
        intBuffer.position(0)
        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer)
            var offset2: Int
            for (i in 0 until h) {
                for (j in 0 until w) {
                    val texturePixel = bitmapBuffer[i * w + j]
                    val blue = texturePixel shr 16 and 0xff
                    val red = texturePixel shl 16 and 0x00ff0000
                    val pixel = texturePixel and -0xff0100 or red or blue
                    // change A-R-G-B to A-B-G-R
                    offset2 = (h - i - 1) * w
                    bitmapSource[offset2 + j] = pixel
                }
            }
        } catch (e: GLException) {
            // A GL read failure yields null rather than a partial image.
            return null
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888)
    }

    // Builds a new ConfigData on each call and reloads the list from its keys.
    private fun createAdapter(percent_ads: Int?) {
        configData = ConfigData()
        listDataFilter.clear()
        listDataFilter.addAll(configData!!.getDataKey())

        initAdapterFilter(percent_ads)
    }

    fun updateItemCate() {
        if (nameFolderAds.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        mAdapter?.updateItemCate()
    }

    // Sets the shared Utils flag, then refreshes the adapter so the lock state of items redraws.
    fun unlockVideo(boolean: Boolean) {
        Utils.unLockAds = boolean
        mAdapter?.updateItemCate()
    }


    fun unlockVip(isUnlock: Boolean) {
        Utils.premium = isUnlock
        mAdapter?.updateItemCate()
    }


    private fun initAdapterFilter(percent_ads: Int?) {
        checkTimeAds()
        // percent_ads must be non-null; the !! throws otherwise.
        mAdapter =
            ImageFilterAdapter(listDataFilter, percent_ads!!,
                { bannerMaster, position ->
                    if (position == 0) {
                        if (mRenderPipeline != null) {
                            mRenderPipeline!!.removeFilterRender(mCurrentRender as FBORender?)
                        }
                        mAdapter!!.setItemPlayingPosition(0)
                    } else {
                        onItemClick(position)
                    }
                    mAdapter!!.setItemPlayingPosition(position)

                },
                { p ->
                    nameFolderAds = Utils.KEY_SAVE_GLITCH
                    // Setting nameFolderAds here lets a later updateItemCate save the unlock time
                    // under Utils.KEY_SAVE_GLITCH.
                    glitchListener?.onShowDialog()

                })


        val mLayoutManager = LinearLayoutManager(context as Activity)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcImageGlitch.layoutManager = mLayoutManager

        rcImageGlitch.adapter = mAdapter

    }

    // Calls checkShowUnlockAds once per entry in listDataFilter, each time with the same key; an
    // empty list makes no call.
    private fun checkTimeAds() {
        if (listDataFilter.size > 0) {
            var i = 0;
            val count: Int = listDataFilter.size
            if (count > 0) {
                do {
                    i++

                    TimeAdsManage.getInstance().checkShowUnlockAds(Utils.KEY_SAVE_GLITCH)

                } while (i < count)
            }
        }

    }

    private fun onItemClick(position: Int) {

        if (GLRender.gLRender != null) {
            // Width and height are swapped, e.g. a 1080x1920 render gives Size(1920, 1080); the
            // touch listener halves these values.
            CameraGlitchFilterActivity.mPreviewSize = Size(
                GLRender.gLRender.height,
                GLRender.gLRender.width
            )
        }
        mTestRender = ASHA_GLITCH_EFFECT_ArtifactsFilter(context as Activity)
        // Removing before adding keeps a single filter render from this view in the pipeline at a
        // time.
        mRenderPipeline?.removeFilterRender(mCurrentRender as FBORender?)
        mCurrentRender = mFilter!!.getSelectedFilter(position)

        mRenderPipeline?.addFilterRender(mCurrentRender as FBORender?)

        // place the initial touch point once the view size is known
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            if (widthScreen != 0F) {
                isTouch = true
                mFilter!!.setTouch((widthScreen / 2 + 300), (heightScreen / 2 + 300))
            }

        }, 100)


    }

    // Order matters: initRender creates mFilter before setBitmapGlitch dereferences it, and the
    // loading overlay stays up until callApi's callback hides it.
    fun setBitmap(bitmap: Bitmap) {

        bitmapOrigin = bitmap
        showLoading()
        initRender()
        listener()
        callApi()
        rcImageGlitch.scrollToPosition(0)
        // On a first call mAdapter is usually still null, because callApi builds the adapter only
        // in its asynchronous callback.
        mAdapter?.setItemPlayingPosition(0)
        setBitmapGlitch(bitmap)
        getMaxSize()

    }

    // Kept so the load can be cleared when the view detaches.
    private var effectPhotoFactory: EffectPhotoFactory? = null

    override fun onDetachedFromWindow() {
        effectPhotoFactory?.clear()
        super.onDetachedFromWindow()
    }

    private fun callApi() {
        // Uses percent_ads from the first entry; an empty list (a failed first load) only hides the
        // loading. Otherwise loading is hidden 200 ms after the adapter is built.
        effectPhotoFactory = EffectPhotoFactory(context) { list ->
            if (list.isEmpty()) {
                hideLoading()
                return@EffectPhotoFactory
            }
            createAdapter(list[0].percent_ads)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(Runnable {
                hideLoading()
            }, 200)


        }.also { it.checkCacheSky() }

    }

    // Tears down any previous pipeline, then EZFilter.input(bitmap).into(renderViewImage) builds a
    // new one and filter 0 is added to it.
    private fun setBitmapGlitch(bitmap: Bitmap) {

        renderViewImage!!.setVisibility(View.VISIBLE)
        // Continuous mode redraws every frame, so touch-point changes appear without a
        // requestRender call.
        renderViewImage!!.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY)
        renderViewImage!!.scaleType = FitViewHelper.ScaleType.FIT_CENTER

        mRenderPipeline?.removeFilterRender(mCurrentRender as FBORender?)
        mRenderPipeline?.clearFilterRenders()
        mRenderPipeline?.removeFilterRender(mCurrentRender as FBORender?)
        mRenderPipeline?.addRenderToDestroy(mCurrentRender)
        mRenderPipeline = null
        mRenderPipeline = EZFilter.input(bitmap)
            .into(renderViewImage)

        mCurrentRender = mFilter!!.getSelectedFilter(0)
        mRenderPipeline?.addFilterRender(mCurrentRender as FBORender?)

    }


    private fun showLoading() {
        layoutLoadingGlitch.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        layoutLoadingGlitch.visibility = View.GONE

    }

    fun setImageGlitchListener(glitchListenerCallback: GlitchListener) {
        glitchListener = glitchListenerCallback


    }

    // saveBitmap is called from successBitmap on the UI thread, onShowDialog from the adapter's
    // second callback, closeGlitch from the close button.
    interface GlitchListener {

        fun saveBitmap(bitmap: Bitmap?)
        fun onShowDialog()
        fun closeGlitch()

    }

    // Writes a PNG named by the current time into the app's internal files directory; a null
    // bitmap writes nothing.
    @Throws(java.io.IOException::class)
    fun saveBitmap(bmOut: Bitmap?) {

        if (bmOut != null) {

            val name = System.currentTimeMillis().toString() + "_testImage" + ".png"

            var myDir = File(context.filesDir, name)
            this.writeBitmap(myDir!!, bmOut, Bitmap.CompressFormat.PNG, 100)

            Log.e("TAG", " file save = " + myDir.absolutePath)

        }

    }

    @Throws(java.io.IOException::class)
    private fun writeBitmap(file: File, image: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        // use closes the stream even when compress throws; the Boolean returned by compress is
        // ignored.
        FileOutputStream(file).use { out ->
            image.compress(format, quality, out)
            out.flush()
        }
    }

}
