/*
 * Hosts a photo "focus" editor that keeps a blurred copy of the source image underneath the
 * original and lets the user reveal the sharp original, either by painting with a brush or eraser
 * or by choosing a downloaded shape mask. createView must be called first with the bitmap: it sets
 * stroke ranges and listeners, and waits for the drawing area's first layout before handing sizes
 * and both bitmaps to FocusBrushView and FocusShapeView. Shape data comes from the Hawk cache or
 * the network; parsing it fills the shared adapter list and starts a body cutout whose result goes
 * to the brush view and closes the loading overlay. mCurrentTab decides which drawing view is
 * shown and which one builds the result on Apply, and results leave through mOnFocusViewListener.
 */
package g3.magic.module.focus.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.magic.module.focus.R
import g3.magic.module.focus.adapter.FocusShapeItemAdapter
import g3.magic.module.focus.appinterface.OnFocusViewListener
import g3.magic.module.focus.apputils.AppDoAsync
import g3.magic.module.focus.apputils.FocusAppUtils
import g3.magic.module.focus.entities.FocusItemModel
import g3.magic.module.focus.entities.FocusShapeResponseModel
import g3.magic.module.focus.retrofit.remote.FocusDataFactory
import g3.magic.module.focus.view.brush.FocusBrushView
import g3.magic.module.focus.view.shape.FocusShapeView
import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fo_focus_main.view.*

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Inflates fo_focus_main into itself, so every synthetic view reference used below exists only
 * after init has run.
 */
@SuppressLint("ClickableViewAccessibility")
class FocusView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Stroke widths in pixels, derived from screen width in createView; the size seek bar maps its
     * 0 to (max - min) progress onto min..max.
     */
    private var mDefaultStroke: Int = 0
    private var mMaxStroke: Int = 0
    private var mMinStroke: Int = 0
    private var mFaceSemiBold: Typeface? = null
    private var mFaceSemiRegular: Typeface? = null
    /**
     * Set while the cursor slide animation runs and cleared in its onStop, so taps on Brush or
     * Eraser during those 200 ms are ignored.
     */
    private var mRunningAnimation: Boolean = false
    /**
     * Holds TAB_SHAPE or TAB_BRUSH; read by the Apply handler and by the post-layout visibility
     * switch.
     */
    private var mCurrentTab = 0

    private val mNetworkConnectivity: NetworkConnectivity

    /**
     * The same list instance is handed to FocusShapeItemAdapter in initRvShape, so readDataShape
     * changes it in place and then calls notifyDataSetChanged.
     */
    var mListShape: ArrayList<FocusItemModel> = ArrayList()
    var mFocusShapeItemAdapter: FocusShapeItemAdapter? = null
    /**
     * mBitmapBgUnder is the blurred copy and mBitmapBgOver the untouched source; both go to the
     * brush and shape views and to their save methods.
     */
    var mBitmapBgUnder: Bitmap? = null
    var mBitmapBgOver: Bitmap? = null
    var mOnFocusViewListener: OnFocusViewListener? = null
    var viewWidthCusoor: Int = 0
    /**
     * Starts at 0, which equals CURSOR_BRUSH, so the first tap on the Brush button changes nothing
     * until Eraser has been chosen.
     */
    private var mStateOfCursor: Int = 0

    init {
        mNetworkConnectivity = NetworkConnectivity(AppExecutors(), context)
        LayoutInflater.from(context).inflate(R.layout.fo_focus_main, this, true)
        // Hawk must be built before getDataFromServerOrHawk reads its counter and cache keys.
        Hawk.init(context).build()
    }

    fun showRingDrawView() {
        foRingDraw.visibility = View.VISIBLE
    }

    fun hideRingDrawView() {
        foRingDraw.visibility = View.GONE
    }

    /**
     * Entry point: sets the brush tab and None selection, blurs the source, wires every control,
     * then loads shapes; it may run again with a new bitmap.
     */
    fun createView(bmOrigin: Bitmap) {

        showTabBrush()

        selectBtnNone()

        updateSizeView(foLayoutShapeBtnNone)

        // The no-argument Handler uses the calling thread's looper, so createView is expected on
        // the main thread; the ring preview hides after one second.
        Handler().postDelayed({
            hideRingDrawView()
        }, 1000)
        foLayoutRoot.visibility = View.VISIBLE

        // swallow clicks so they do not reach the views underneath
        foLayoutRoot.setOnClickListener {

        }

        // Blur radius 25 produces the background shown outside the focused area.
        mBitmapBgUnder = FocusAppUtils.blurBitmap(context, bmOrigin, 25)



        mBitmapBgOver = bmOrigin

        // Worked example for a 1080 px wide screen: max 360, min 54, default 108, giving a seek
        // bar max of 306 with progress starting at 54.
        mMaxStroke = (FocusAppUtils.displayMetrics.widthPixels / 3f).toInt()
        mMinStroke = (FocusAppUtils.displayMetrics.widthPixels / 20f).toInt()
        mDefaultStroke = (FocusAppUtils.displayMetrics.widthPixels / 10f).toInt()

        foLayoutBrushSeekBarSize.max = mMaxStroke - mMinStroke
        foLayoutBrushSeekBarSize.progress = mDefaultStroke - mMinStroke
        foLayoutBrushTvSize.text = mDefaultStroke.toString()
        foLayoutBrushSeekBarSize?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress 0 gives the minimum stroke, e.g. 54 px on a 1080 px screen; the
                    // ring preview is scaled to match while dragging.
                    var size = mMinStroke + progress
                    foFocusBrushView.setStrokeWidthDefault(size)
                    foLayoutBrushTvSize.text = size.toString()
                    showRingDrawView()
                    updateInfoSize(size)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hideRingDrawView()
            }
        })

        foSeekBarBlurBG?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    Log.d("TTT", "foSeekBarBlurBG " + progress)
                    foTvBlurBG.text = progress.toString()
                    // Integer division by 4 gives the blur level, e.g. progress 50 gives 12 and
                    // progress 0 to 3 gives 0; both drawing views receive the same value.
                    foFocusBrushView.changeBlurValue(progress / 4)
                    foFocusShapeView.changeBlurValue(progress / 4)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        mFaceSemiBold = ResourcesCompat.getFont(context, R.font.segoe_ui_semibold)
        mFaceSemiRegular = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutClose, object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                // Close returns the unedited original bitmap to the listener.
                mOnFocusViewListener?.onClickClose(mBitmapBgOver)
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutApply, object : OnCustomClickListener {
            @SuppressLint("SetTextI18n")
            override fun onCustomClick(v: View, event: MotionEvent) {
                // Only the visible tab's view builds the composite from the blurred and original
                // bitmaps; afterwards the shape selection returns to None and the brush view's
                // saved strokes are cleared.
                val bitmap = if (mCurrentTab == TAB_SHAPE)
                    foFocusShapeView.saveBitmapShape(mBitmapBgUnder, mBitmapBgOver)
                else
                    foFocusBrushView.saveBitmapBrush(mBitmapBgUnder, mBitmapBgOver)
                mOnFocusViewListener?.onClickApply(bitmap)
                clickNone()
                foFocusBrushView.clearListSave()
            }
        })

        foLayoutBrushBtnBrush.setOnClickListener {
            //state brush
            if (mStateOfCursor != CURSOR_BRUSH) {
                if (!mRunningAnimation) {
                    mStateOfCursor = CURSOR_BRUSH
                    mRunningAnimation = true
                    foLayoutBrushBtnBrush.typeface = mFaceSemiBold
                    foLayoutBrushBtnEraser.typeface = mFaceSemiRegular

                    foLayoutBrushBtnBrush.setTextColor(context.resources.getColor(R.color.de_fosus_color_8167FD))
                    foLayoutBrushBtnEraser.setTextColor(context.resources.getColor(R.color.de_focus_color_8893CB))

                    // The cursor slides from 40 dp to 0 so it sits under the Brush label; the
                    // eraser handler runs the reverse slide.
                    ViewAnimator.animate(foLayoutBrushCursor).translationX(convertDpToPixel(40f, context), convertDpToPixel(0f, context)).duration(200).onStop {
                        mRunningAnimation = false
                    }.start()
                    // The brush view is switched by string keys, "BRUSH" here and "CLEAR" for the
                    // eraser.
                    foFocusBrushView.setStateBrush("BRUSH")
                }

            }

        }

        foLayoutBrushBtnEraser.setOnClickListener {
            if (mStateOfCursor != CURSOR_ERASER) {
                if (!mRunningAnimation) {
                    mStateOfCursor = CURSOR_ERASER
                    mRunningAnimation = true
                    foLayoutBrushBtnBrush.typeface = mFaceSemiRegular
                    foLayoutBrushBtnEraser.typeface = mFaceSemiBold

                    foLayoutBrushBtnBrush.setTextColor(context.resources.getColor(R.color.de_focus_color_8893CB))
                    foLayoutBrushBtnEraser.setTextColor(context.resources.getColor(R.color.de_fosus_color_8167FD))

                    ViewAnimator.animate(foLayoutBrushCursor).translationX(convertDpToPixel(0f, context), convertDpToPixel(40f, context)).duration(200).onStop {
                        mRunningAnimation = false
                    }.start()
                    foFocusBrushView.setStateBrush("CLEAR")
                }
            }
        }
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutShape, object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                showTabShape()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutBrush, object : OnCustomClickListener {
            @SuppressLint("SetTextI18n")
            override fun onCustomClick(v: View, event: MotionEvent) {
                // Performs the same state change as showTabBrush; both places need to change
                // together.
                mCurrentTab = TAB_BRUSH

                foLayoutShapeRoot.visibility = View.INVISIBLE
                foLayoutBrushRoot.visibility = View.VISIBLE

                foLayoutShapeImg.setImageResource(R.drawable.fo_ic_shape)

                foLayoutShapeTv.setTextColor(context.resources.getColor(R.color.fo_color_8893CB))
                foLayoutShapeTv.setTypeface(foLayoutShapeTv.typeface, Typeface.NORMAL)

                foLayoutBrushImg.setImageResource(R.drawable.fo_ic_brush_selected)

                foLayoutBrushTv.setTextColor(context.resources.getColor(R.color.fo_color_8167FD))
                foLayoutBrushTv.setTypeface(foLayoutBrushTv.typeface, Typeface.BOLD)

                foFocusShapeView.visibility = View.GONE
                foFocusBrushView.visibility = View.VISIBLE
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutShapeBtnNone, object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                selectBtnNone()
                // Clearing the shape bitmap and passing -1 to the adapter drops any highlighted
                // shape item.
                foFocusShapeView.setBitmapShape(null)
                mFocusShapeItemAdapter?.notifyItemSpiralPosition(-1)
            }
        })

        // Runs once after foFocusViewDraw is measured, because the drawing views need its real
        // width and height; the listener removes itself at the end.
        foFocusViewDraw.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = foFocusViewDraw.width
                val height = foFocusViewDraw.height

                // aspect ratio of the source bitmap
                val whView = if (mBitmapBgOver == null) 0f else mBitmapBgOver!!.width.toFloat() / mBitmapBgOver!!.height

                foFocusBrushView.setStrokeWidthDefault(mDefaultStroke)
                foFocusBrushView.setSizeView(width, height, whView)
                foFocusBrushView.setBitmapOrigin(mBitmapBgUnder, mBitmapBgOver)

                foFocusShapeView.setSizeView(width, height, whView)
                foFocusShapeView.setBitmapOrigin(mBitmapBgUnder, mBitmapBgOver)

                Log.e("TAG", " ")

                // The 100 ms delay applies the tab's visibility after the views have received
                // their sizes and bitmaps.
                Handler(Looper.myLooper()!!).postDelayed({
                    if (mCurrentTab == TAB_SHAPE) {
                        foFocusShapeView.visibility = View.VISIBLE
                        foFocusBrushView.visibility = View.GONE
                    } else {
                        foFocusShapeView.visibility = View.GONE
                        foFocusBrushView.visibility = View.VISIBLE
                    }
                }, 100)
                foFocusViewDraw.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // The adapter has to exist before checkGetData, since readDataShape may notify it straight
        // away from cache.
        initRvShape()
        checkGetData()
    }

    /**
     * Scales by densityDpi over 160, e.g. 40 dp at 480 dpi gives 120 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val metrics = context.resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    @SuppressLint("RestrictedApi")
    private fun updateInfoSize(progress: Int) {
        Log.d("TTT", "Size: " + progress)
        // The ring preview is scaled as size / 80, e.g. a 108 px stroke gives 1.35; sizes under 10
        // use a floor of 0.1.
        val scaleSize = if (progress < 10) 0.1f else (progress / 80f)
        foRingDraw.scaleX = scaleSize
        foRingDraw.scaleY = scaleSize
    }

    /**
     * Marks None as the active shape choice; deSelectBtnNone reverses it when a shape image
     * finishes loading.
     */
    private fun selectBtnNone() {
        foLayoutShapeBtnNone.isSelected = true
        foLayoutShapeBtnNone.setBackgroundResource(R.drawable.custom_bg_focus)
    }

    fun deSelectBtnNone() {
        foLayoutShapeBtnNone.isSelected = false
        foLayoutShapeBtnNone.setBackgroundResource(R.drawable.custom_bg_focus_click)
    }

    /**
     * Does the same reset as the None button; called after Apply.
     */
    private fun clickNone() {
        selectBtnNone()
        foFocusShapeView.setBitmapShape(null)
        mFocusShapeItemAdapter?.notifyItemSpiralPosition(-1)
    }

    /**
     * Shows the panel again and loads shapes only if the list is still empty.
     */
    fun recallOnlyTextMagicViewWhenInitSuccess() {
        foLayoutRoot.visibility = View.VISIBLE
        checkGetData()
    }

    /**
     * Switches both the tab header styling and which drawing view is visible; Apply uses the shape
     * view while this tab is active.
     */
    fun showTabShape() {
        mCurrentTab = TAB_SHAPE

        foLayoutShapeRoot.visibility = View.VISIBLE
        foLayoutBrushRoot.visibility = View.INVISIBLE

        foLayoutShapeImg.setImageResource(R.drawable.fo_ic_shape_selected)

        foLayoutShapeTv.setTextColor(context.resources.getColor(R.color.fo_color_8167FD))
        foLayoutShapeTv.setTypeface(foLayoutShapeTv.typeface, Typeface.BOLD)

        foLayoutBrushImg.setImageResource(R.drawable.fo_ic_brush)

        foLayoutBrushTv.setTextColor(context.resources.getColor(R.color.fo_color_8893CB))
        foLayoutBrushTv.setTypeface(foLayoutBrushTv.typeface, Typeface.NORMAL)

        foFocusShapeView.visibility = View.VISIBLE
        foFocusBrushView.visibility = View.GONE
    }

    fun showTabBrush() {
        mCurrentTab = TAB_BRUSH

        foLayoutShapeRoot.visibility = View.INVISIBLE
        foLayoutBrushRoot.visibility = View.VISIBLE

        foLayoutShapeImg.setImageResource(R.drawable.fo_ic_shape)

        foLayoutShapeTv.setTextColor(context.resources.getColor(R.color.fo_color_8893CB))
        foLayoutShapeTv.setTypeface(foLayoutShapeTv.typeface, Typeface.NORMAL)

        foLayoutBrushImg.setImageResource(R.drawable.fo_ic_brush_selected)

        foLayoutBrushTv.setTextColor(context.resources.getColor(R.color.fo_color_8167FD))
        foLayoutBrushTv.setTypeface(foLayoutBrushTv.typeface, Typeface.BOLD)

        foFocusShapeView.visibility = View.GONE
        foFocusBrushView.visibility = View.VISIBLE
    }

    /**
     * Writes companion fields, so the change affects every FocusView and only matters for loads
     * started afterwards.
     */
    fun setUrl(baseUrl: String, urlOnline: String) {
        BASE_URL_SHAPE = baseUrl
        URL_SHAPE_ONLINE = urlOnline
    }

    private fun checkGetData() {
        // Loading runs only when no shapes are held yet, so repeated calls reuse the list already
        // shown.
        if (mListShape.isEmpty()) {
            getDataFromServerOrHawk()
        }
    }

    private fun getDataFromServerOrHawk() {
        // The counter tracks how many loads used the cache; the cache holds the last server
        // response.
        val countLoadData: Int? = Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", 0)
        val cacheData: FocusShapeResponseModel? = Hawk.get("HAWK_CACHE_DATA_FOCUS_SHAPE", null)

        if (cacheData != null) {
            // Cached shapes are shown at once, even when a server fetch follows.
            readDataShape(cacheData)
        }

        // reload from the server on first run, without cache, and every 10th load
        if (countLoadData != 0 && cacheData != null) {
            // Counts 1 to 8 just increment; at 9 the counter is reset to 0 so the next call takes
            // the server branch, e.g. 9 + 1 == 10 stores 0.
            if (countLoadData!! + 1 == 10) {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", 0)
            } else {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", countLoadData + 1)
            }
        } else {
            mNetworkConnectivity.checkInternetConnection { isConnect ->
                (context as Activity).runOnUiThread {
                    if (isConnect) {
                        getDataFromServer()
                        // The counter is incremented once the fetch has started, before its result
                        // is known.
                        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", countLoadData!! + 1)
                    } else {
                        // The no-internet toast appears only when nothing could be shown from
                        // cache.
                        if (mListShape.isEmpty()) {
                            Toast.makeText(
                                context,
                                context.resources.getString(R.string.general_util_no_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        hideLoading()
                    }
                }
            }
        }
    }

    private fun getDataFromServer() {
        // On success the response is cached for later runs but is shown only when the list is
        // still empty; on failure an error toast is shown and the overlay hides only if nothing is
        // listed.
        FocusDataFactory().getDataShape(CompositeDisposable(), BASE_URL_SHAPE, URL_SHAPE_ONLINE,
            {
                Hawk.put("HAWK_CACHE_DATA_FOCUS_SHAPE", it)
                if (mListShape.isEmpty()) {
                    readDataShape(it)
                }
            },
            {
                FocusAppUtils.showToast(context as Activity, R.string.fo_text_load_data_error)
                if (mListShape.isEmpty()) {
                    hideLoading()
                }
            }
        )
    }

    /**
     * Replaces the list contents and then starts the body cutout on mBitmapBgOver, which must
     * already have been set by createView.
     */
    private fun readDataShape(data: FocusShapeResponseModel) {
        FocusDataFactory().readDataShape(data) { listShape ->
            mListShape.clear()
            mListShape.addAll(listShape)
            mFocusShapeItemAdapter?.notifyDataSetChanged()
            cutBitmapFirstTime(mBitmapBgOver!!)
        }
    }

    private fun cutBitmapFirstTime(bitmap: Bitmap) {
        // The cutout runs through AppDoAsync; its result is posted to the UI thread for the brush
        // view, and an exception still closes the loading overlay.
        AppDoAsync {
            try {
                CutBodySDK(context) { bmCut ->
                    Log.e("TAG", "cutBitmapFirstTime: $bmCut")
                    (context as Activity).runOnUiThread {
                        foFocusBrushView.setBitmapShapePeople(bmCut)
                        hideLoadingCutBody()
                    }
                }.onCreate(bitmap)
            } catch (e: Exception) {
                hideLoadingCutBody()
            }
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can close the overlay.
     */
    fun hideLoadingCutBody() {
        (context as Activity).runOnUiThread {
            hideLoading()
        }
    }

    private fun hideLoading() {
        // Looper.myLooper() is non-null only on a looper thread; the overlay fades out 250 ms
        // later.
        Handler(Looper.myLooper()!!).postDelayed({
            FocusAppUtils.fadeOutView(foLayoutLoading)
        }, 250)
    }

    private fun initRvShape() {
        // Item size is the screen width less 95 dp, divided by 5.3, e.g. 1080 px minus 285 px
        // gives 150 px.
        var sizeItem =
            ((FocusAppUtils.displayMetrics.widthPixels - FocusAppUtils.dpToPx(
                95f,
                context
            )) / 5.3f).toInt()
        mFocusShapeItemAdapter = FocusShapeItemAdapter(mListShape, sizeItem) { _, item ->
            Glide.with(context).asBitmap().load(item.link_download).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    foFocusShapeView.setBitmapShape(resource)
                    deSelectBtnNone()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
        foLayoutShapeRv.adapter = mFocusShapeItemAdapter
    }

    @SuppressLint("Int32Division")
    private fun updateSizeView(view: View) {
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // 11.111 percent of screen width, set as both width and height, e.g. 1080 px gives 119 px.
        val widthView = (metrics.widthPixels * 11.111 / 100).toInt()
        view.layoutParams.width = widthView
        view.layoutParams.height = (widthView / 1)
    }

    companion object {
        /**
         * Mutable and shared by all instances; setUrl replaces both values.
         */
        private var BASE_URL_SHAPE = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/sample-bucket.example/o/"
        private var URL_SHAPE_ONLINE = "API%2Fmask_shape.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"

        /**
         * Tab identifiers stored in mCurrentTab.
         */
        private const val TAB_SHAPE = 0
        private const val TAB_BRUSH = 1

        /**
         * Cursor identifiers stored in mStateOfCursor.
         */
        private const val CURSOR_BRUSH = 0
        private val CURSOR_ERASER = 1
    }
}
