/*
 * Replaces the sky in a photo and lays overlay and element images over it, as a composite view
 * inflated from XML inside an Activity. setBitmapOrigin starts a chain: CutBodySDK cuts out the
 * body, then LoadSkyImage produces a sky mask, which MGSFindHorizon checks and feathers. The sky
 * catalog is then read from the Hawk cache or the server, and everything is handed to
 * MGSTouchView, which does the drawing. Sky, overlay and element tabs each pair a folder strip
 * with an item strip; both adapters share one list, and item clicks download an image with Glide
 * into MGSTouchView. Seek bars edit per-action progress fields chosen by mPositionCurrentOne and
 * mPositionCurrentTwo. The host gets cancel, apply and lock-dialog callbacks, and then calls
 * unlockVideo or unlockVip.
 */
package g3.magic.sky.module.ui.customview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.magic.sky.module.R
import g3.magic.sky.module.adapter.MGSFolderElementAdapter
import g3.magic.sky.module.adapter.MGSFolderOverlayAdapter
import g3.magic.sky.module.adapter.MGSFolderSkyAdapter
import g3.magic.sky.module.adapter.MGSItemElementAdapter
import g3.magic.sky.module.adapter.MGSItemOverlayAdapter
import g3.magic.sky.module.adapter.MGSItemSkyAdapter
import g3.magic.sky.module.appinterface.MGSOnListenerActionMagicSky
import g3.magic.sky.module.apputil.AppDoAsync
import g3.magic.sky.module.apputil.ConfigMode
import g3.magic.sky.module.apputil.MGSSkyAppUtils
import g3.magic.sky.module.apputil.MGSSkyConstant
import g3.magic.sky.module.entities.MGSElementResponseModel
import g3.magic.sky.module.entities.MGSFolderElementModel
import g3.magic.sky.module.entities.MGSFolderOverlayModel
import g3.magic.sky.module.entities.MGSFolderSkyModel
import g3.magic.sky.module.entities.MGSItemElementModel
import g3.magic.sky.module.entities.MGSItemOverlayModel
import g3.magic.sky.module.entities.MGSItemSkyModel
import g3.magic.sky.module.entities.MGSOverlayResponseModel
import g3.magic.sky.module.entities.MGSSkyResponseModel
import g3.magic.sky.module.retrofit.remote.MGSDataFactory
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libbrushred.apputils.BrushRedZoomImageUtil
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileOutputStream

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import nv.module.changebackgroundsdk.activity.imageseg.LoadSkyImage

class MagicSkyView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Size of rlDrawView, recorded by a one-shot layout listener in setBitmapOrigin. It stays 0
     * until that layout pass runs and is passed to MGSTouchView.setBitmap.
     */
    var mWidthViewDraw: Int = 0
    var mHeightViewDraw: Int = 0
    /**
     * Host callback. While it is null, cancel, apply and lock-dialog requests are dropped, because
     * each call site checks it or uses ?.
     */
    var mOnListenerActionMagicSky: MGSOnListenerActionMagicSky? = null
    /**
     * Set when the body cut starts; it is only used to log elapsed milliseconds for the sky cut
     * and the catalog reads.
     */
    var nowTime: Long = 0
    private var mFolderElementAdapter: MGSFolderElementAdapter? = null
    private var mFolderOverlayAdapter: MGSFolderOverlayAdapter? = null
    private var mFolderSkyAdapter: MGSFolderSkyAdapter? = null
    private var mItemElementAdapter: MGSItemElementAdapter? = null
    private var mItemOverlayAdapter: MGSItemOverlayAdapter? = null
    private var mItemSkyAdapter: MGSItemSkyAdapter? = null
    /**
     * Photo being edited, possibly upscaled by setBitmapOrigin. The Ok button, convertSkyFromFocus
     * and recallDataWhenComeBackFromFocusInFirstTime size their bitmaps from it and pass it on.
     */
    var mBmOrigin: Bitmap? = null
    /**
     * Body cut-out from CutBodySDK, stored in the async callback. It is reused when the catalog
     * load resumes after the focus screen.
     */
    var mBmBody: Bitmap? = null
    /**
     * Horizon value for position 2 of the second seek bar; resetSeekBar sets it back to 0.
     */
    private var mProgressHorizon: Int = 0
    /**
     * Base URL and path pairs for the three catalogs. They are only read when a request is made,
     * so the setters must run before the first load of each tab.
     */
    private var mBaseUrlSky = ""
    private var mUrlSky = ""
    private var mBaseUrlOverlay = ""
    private var mUrlOverlay = ""
    private var mBaseUrlElement = ""
    private var mUrlElement = ""
    /**
     * The same list instances are given to the folder and item adapters, so readDataSky only
     * appends and then notifies. Each item's positionParent is the index of its folder in this
     * list.
     */
    private var mListFolderSky = ArrayList<MGSFolderSkyModel>()
    private var mListSkyItem = ArrayList<MGSItemSkyModel>()
    /**
     * Index in the folder strip last selected or reported by the item strip; -1 means none yet.
     */
    private var mPositionFolder = -1
    private var mPosition = -1
    /**
     * Which blend action, 6 to 11, the first seek bar edits; it starts at 6.
     */
    private var mPositionCurrentOne = 6
    /**
     * Which sky action, 1 to 5, the second seek bar edits; it starts at 1, which is feather.
     */
    private var mPositionCurrentTwo = 1
    /**
     * Set by setFolderPositionSky. An empty name turns off the automatic choice of a sky once the
     * catalog loads.
     */
    private var mDefaultNameFolderSky = ""
    /**
     * One-based position of the default item within its folder, counted from that folder's first
     * item.
     */
    private var mDefaultItemPosition = 1

    /**
     * Overlay catalog; it is shared with the overlay adapters and filled only by readDataOverlay.
     */
    private var mListFolderOverlay = ArrayList<MGSFolderOverlayModel>()
    private var mListOverlayItem = ArrayList<MGSItemOverlayModel>()
    private var mPositionFolderOverlay = -1
    private var mPositionOverlay = -1

    /**
     * Element catalog; it is shared with the element adapters and filled only by readDataElement.
     */
    private var mListFolderElement = ArrayList<MGSFolderElementModel>()
    private var mListElementItem = ArrayList<MGSItemElementModel>()
    private var mPositionFolderElement = -1
    private var mPositionElement = -1

    /**
     * Current value of each slider action. checkSeekBar and checkSeekBarTwo copy them into the
     * bars, and resetSeekBar restores these starting values.
     */
    private var mProgressFeather = 10
    private var mProgressHorizontal = 50
    private var mProgressVertical = 50
    private var mProgressOpacity = 70
    private var mProgressOverlay = 30
    private var mProgressMultiple = 30
    private var mProgressLighten = 30
    private var mProgressScreen = 30
    private var mProgressDarken = 30
    private var mProgressAdd = 30

    /**
     * The locked item last tapped: its adapter position and folder name. updateItemCate uses them
     * once the host reports an unlock.
     */
    private var positionAds: Int = -1
    private var nameFolderAds: String = ""
    private var folderAddItem: String = ""
    private var listCateCache: ArrayList<String> = arrayListOf()
    /**
     * Guard that makes checkScrollDowUpRcvFolderSky attach its scroll listener only once.
     */
    private var mIsScrollListenerFolderSkyAdded = false

    init {
        // The layout is attached to this view, so findViewById works from here on. It must come
        // before initView, which looks up the children.
        LayoutInflater.from(context).inflate(R.layout.mg_new_sky_layout_main, this, true)
        // Hawk must be initialised before the catalog loaders call Hawk.get and Hawk.put.
        Hawk.init(context).build()
        initView()
    }

    /**
     * Wires every listener and creates all six adapters up front. Later code dereferences the
     * adapters with !!, so it relies on this running in init.
     */
    private fun initView() {
        onClick()
        onClickMenuAction()
        onClickLayoutNone()
        initRcvFolderSky()
        initRcvItemSky()
        initRcvFolderOverlay()
        initRcvItemOverlay()
        initRcvFolderElement()
        initRcvItemElement()
        onClickActionElement()
        listenerSpiralFocus()
    }

    /**
     * Only stores the values; the sky catalog request reads them when the sky data is first
     * needed.
     */
    fun setUrlSky(baseUrl: String, urlSky: String) {
        mBaseUrlSky = baseUrl
        mUrlSky = urlSky
    }

    /**
     * Only stores the values; they are read the first time the overlay tab loads data from the
     * server.
     */
    fun setUrlOverlay(baseUrl: String, urlOverlay: String) {
        mBaseUrlOverlay = baseUrl
        mUrlOverlay = urlOverlay
    }

    /**
     * Only stores the values; they are read the first time the element tab loads data from the
     * server.
     */
    fun setUrlElement(baseUrl: String, urlElement: String) {
        mBaseUrlElement = baseUrl
        mUrlElement = urlElement
    }

    /**
     * Entry point for each new photo. It hides the no-sky prompt, upscales small images, shows the
     * spinner and resets every tab. It then starts the body cut, which leads to the sky cut and
     * the catalog load.
     */
    fun setBitmapOrigin(bmOrigin: Bitmap) {
        findViewById<View>(R.id.mgSkyLayoutNoSky).visibility = GONE
        mBmOrigin = bmOrigin
        // Small images are scaled up to the screen width
        if (mBmOrigin!!.height <= 500 && mBmOrigin!!.width <= 500) {
            // Example: a 400×300 photo on a 1080-pixel-wide screen becomes 1080×810. A 600×300
            // photo is left as it is, because both sides must be at most 500.
            mBmOrigin = getBitmapSizeScreen(mBmOrigin!!)
        }
        showLoading()
        resetView()
        // The listener removes itself after the first layout pass, so it records rlDrawView's size
        // once per call to setBitmapOrigin.
        findViewById<View>(R.id.rlDrawView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidthViewDraw = findViewById<View>(R.id.rlDrawView).width
                mHeightViewDraw = findViewById<View>(R.id.rlDrawView).height
                findViewById<View>(R.id.rlDrawView).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // Uses the possibly upscaled bitmap, so the masks are cut at the same size as mBmOrigin.
        cutBodyFromBitmapFirstTime(mBmOrigin!!)
    }

    /**
     * Scales the bitmap to the screen width and keeps its aspect ratio. Example: 400×300 on a
     * 1080-pixel screen gives a ratio of 1.333 and a height of 810. The height and width are
     * passed to getResizedBitmap in that order.
     */
    fun getBitmapSizeScreen(bitmap: Bitmap): Bitmap {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // Integer truncation applies: a 1080-pixel width with a ratio of 1.5 gives 720, and with a
        // ratio of 1.6 gives 675.
        val resizeHeight = (screenWidth.toFloat() / (bitmap.width.toFloat() / bitmap.height.toFloat())).toInt()
        return BrushRedZoomImageUtil.getResizedBitmap(bitmap, resizeHeight, screenWidth)!!
    }

    /**
     * Sets alpha back to 1 as well as making the spinner visible, so it shows at full opacity
     * whatever alpha it was left at.
     */
    private fun showLoading() {
        findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading).alpha = 1F
        findViewById<RelativeLayout>(R.id.mgSkyProgressBarLoading).visibility = VISIBLE
    }

    /** Fades the spinner out on the UI thread, as a failed image download ends its wait. */
    private fun hideLoading() {
        (context as Activity).runOnUiThread {
            MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
        }
    }

    /**
     * First step of the chain. The body cut-out arrives in a callback, and AppDoAsync runs the sky
     * cut from there. An exception thrown while creating or starting the SDK is caught with no
     * further action.
     */
    private fun cutBodyFromBitmapFirstTime(bmOrigin: Bitmap) {
        try {
            nowTime = System.currentTimeMillis()
            CutBodySDK(context) { bmBody ->
                AppDoAsync {
                    mBmBody = bmBody
                    cutSkyFromBitmapFirstTime(bmBody, bmOrigin)
                }
            }.onCreate(bmOrigin)
        } catch (e: Exception) {
        }
    }

    /**
     * LoadSkyImage is run in mode 2. Its callback gets the sky mask and the photo, and
     * MGSFindHorizon.isBitmapSky decides with threshold 10 whether a sky was found. If it was, the
     * raw mask is kept in the touch view and a feathered copy goes on to the catalog load on the
     * UI thread. If not, the no-sky prompt is shown and the spinner fades.
     */
    internal fun cutSkyFromBitmapFirstTime(bmBody: Bitmap, bmOrigin: Bitmap) {
        LoadSkyImage(context) { bitmapSky, bitmapOrigin ->
            val findHorizon = MGSFindHorizon()
            if (findHorizon.isBitmapSky(bitmapSky, 10)) {
                // The unfeathered mask is stored so that later feather changes in checkProgress
                // re-feather from it rather than from an already feathered bitmap.
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyOrigin(bitmapSky!!)
                // Feathers with the current mProgressFeather, which is 10 unless a slider or
                // resetSeekBar has changed it.
                val bitmap = MGSFindHorizon().feather(bitmapSky, mProgressFeather)
                (context as Activity).runOnUiThread {
                    Log.e("TAG", " Time cut sky = ${System.currentTimeMillis() - nowTime}")
                    checkGetDataSky(bitmap, bitmapOrigin, bmBody)
                }
            } else {
                // The no-sky prompt offers mgSkyTvOk, which lets the user mark the sky by hand in
                // the focus view.
                findViewById<View>(R.id.mgSkyLayoutNoSky).visibility = VISIBLE
                (context as Activity).runOnUiThread {
                    MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
                }
            }
        }.loadImage(bmOrigin, 2)
    }

    /**
     * Tab bar: each tab calls its show method, which first resets all three tabs and then
     * highlights its own.
     */
    private fun onClickMenuAction() {
        findViewById<RelativeLayout>(R.id.rlViewSky).setOnClickListener {
            print(false)
        }

        findViewById<LinearLayout>(R.id.mgSkyLayoutMenuSky).setOnClickListener {
            showTabSky()
        }

        findViewById<LinearLayout>(R.id.mgSkyLayoutMenuOverlay).setOnClickListener {
            showTabOverlay()
        }

        findViewById<LinearLayout>(R.id.mgSkyLayoutMenuElement).setOnClickListener {
            showTabElement()
        }
    }

    /**
     * Highlighted style for a "none" button: selected background and white tint.
     */
    private fun noneSelect(view: ImageView) {
        with(view) {
            setBackgroundResource(g3.module.libspiralmagic.R.drawable.custom_bg_none_select)
            setColorFilter(context.resources.getColor(g3.module.libspiralmagic.R.color.white))
        }
    }

    /**
     * Dimmed style for a "none" button; it is applied when a real sky, overlay or element item is
     * chosen.
     */
    private fun noneUnSelect(view: ImageView) {
        with(view) {
            setBackgroundResource(g3.module.libspiralmagic.R.drawable.custom_bg_none)
            setColorFilter(context.resources.getColor(g3.module.libspiralmagic.R.color.color_tint_none))
        }
    }

    /**
     * Sizes the three "none" buttons as screen-relative squares and wires them. Each one clears
     * its layer in MGSTouchView by passing a null bitmap, resets its item adapter and selects
     * folder 0.
     */
    private fun onClickLayoutNone() {
        updateSizeView(findViewById(R.id.mpSkyItemLayoutActionNone))
        updateSizeView(findViewById(R.id.mpSkyItemNoneEffectOverlay))
        updateSizeView(findViewById(R.id.mpSkyItemLayoutActionNoneElement))

        findViewById<ImageView>(R.id.mpSkyItemLayoutActionNone).setOnClickListener {
            mItemSkyAdapter!!.resetView()
            mFolderSkyAdapter!!.setPositionSellected(0)
            // A null bitmap removes the server sky; the body and sky masks in the touch view stay
            // as they are.
            findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyServer(null, 255)
            noneSelect(findViewById(R.id.mpSkyItemLayoutActionNone))
        }
        findViewById<ImageView>(R.id.mpSkyItemNoneEffectOverlay).setOnClickListener {
            // A null bitmap with CLEAR mode removes the overlay layer. The overlay slider is then
            // hidden, since there is nothing left to fade.
            findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setOverlayBitmap(null, 255, PorterDuff.Mode.CLEAR)
            mItemOverlayAdapter!!.resetView()
            mFolderOverlayAdapter!!.setPositionSellected(0)
            findViewById<LinearLayout>(R.id.mgSkyLayoutSeekbarOverlay).visibility = GONE
            noneSelect(findViewById(R.id.mpSkyItemNoneEffectOverlay))
        }
        findViewById<ImageView>(R.id.mpSkyItemLayoutActionNoneElement).setOnClickListener {
            findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setElementBitmap(null, 255, PorterDuff.Mode.CLEAR)
            mItemElementAdapter!!.resetView()
            mFolderElementAdapter!!.setPositionSellected(0)
            noneSelect(findViewById(R.id.mpSkyItemLayoutActionNoneElement))
        }
    }

    /**
     * Makes the view a square 11.111% of the screen width, despite the variable names. Example:
     * width 1080 gives 1080 × 11.111 / 100 = 119.99, which truncates to 119 pixels on each side.
     */
    private fun updateSizeView(view: View) {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val hightScreen = displayMetrics.widthPixels
        val hightItem = (hightScreen * 11.111 / 100).toInt()
        view.layoutParams.width = hightItem
        view.layoutParams.height = (hightItem / 1)
    }

    /**
     * resetViewMenuAction must run first: it greys all tabs and hides all strips, and the lines
     * after it then highlight and show only the sky tab.
     */
    private fun showTabSky() {
        showOverlaySeekBar(false)
        resetViewMenuAction()
        val nameFont = ResourcesCompat.getFont(context, R.font.segoe_ui_bold)
        val colorSelected = Color.parseColor("#20002C")
        findViewById<ImageView>(R.id.mgSkyIvMenuSky).setImageResource(R.drawable.mg_sky_ic_sky_1_sellected)
        findViewById<TextView>(R.id.mgSkyTvMenuSky).typeface = nameFont
        findViewById<TextView>(R.id.mgSkyTvMenuSky).setTextColor(colorSelected)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChild).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.mgSkyLayoutAction).visibility = INVISIBLE
        findViewById<RelativeLayout>(R.id.mgSkyLayoutActionElement).visibility = INVISIBLE
    }

    /**
     * The first opening of the overlay tab triggers the catalog load through checkGetDataOverlay;
     * later openings only refresh the adapters and lock states.
     */
    private fun showTabOverlay() {
        showOverlaySeekBar(true)
        resetViewMenuAction()
        val nameFont = ResourcesCompat.getFont(context, R.font.segoe_ui_bold)
        val colorSelected = Color.parseColor("#20002C")
        findViewById<ImageView>(R.id.mgSkyIvMenuOverlay).setImageResource(R.drawable.mg_sky_ic_overlay_sellected)
        findViewById<TextView>(R.id.mgSkyTvMenuOverlay).typeface = nameFont
        findViewById<TextView>(R.id.mgSkyTvMenuOverlay).setTextColor(colorSelected)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildOverlay).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.mgSkyLayoutAction).visibility = INVISIBLE
        findViewById<RelativeLayout>(R.id.mgSkyLayoutActionElement).visibility = INVISIBLE
        findViewById<ImageView>(R.id.mpSkyItemNoneEffectOverlay).setBackgroundResource(R.drawable.mg_sky_bg_item_none_select)
        // This overrides the VISIBLE set by showOverlaySeekBar(true) just above. The tab therefore
        // opens with the focus button hidden and no opacity slider, which only appears once an
        // overlay item is applied.
        findViewById<LinearLayout>(R.id.mgSkyLayoutSeekbarOverlay).visibility = GONE
        checkGetDataOverlay()
    }

    /**
     * Same pattern as the overlay tab. The element catalog is fetched the first time this tab
     * opens.
     */
    private fun showTabElement() {
        showOverlaySeekBar(false)
        resetViewMenuAction()
        val nameFont = ResourcesCompat.getFont(context, R.font.segoe_ui_bold)
        val colorSelected = Color.parseColor("#20002C")
        findViewById<ImageView>(R.id.mgSkyIvMenuElement).setImageResource(R.drawable.mg_sky_ic_element_sellected)
        findViewById<TextView>(R.id.mgSkyTvMenuElement).typeface = nameFont
        findViewById<TextView>(R.id.mgSkyTvMenuElement).setTextColor(colorSelected)

        findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildElement).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.mgSkyLayoutAction).visibility = INVISIBLE
        findViewById<RelativeLayout>(R.id.mgSkyLayoutActionElement).visibility = INVISIBLE
        findViewById<ImageView>(R.id.mpSkyItemLayoutActionNoneElement).setBackgroundResource(R.drawable.mg_sky_bg_item_none_select)
        checkGetDataElement()
    }

    /**
     * Wires the top buttons, the sky and blend action labels and the detail-panel arrows, then the
     * seek bars last.
     */
    private fun onClick() {
        findViewById<ImageView>(R.id.mgMagicIvCancel).setOnClickListener {
            ViewAnimator.animate(findViewById(R.id.mgMagicIvCancel)).scale(0.8F, 1F).duration(100).start()
            if (mOnListenerActionMagicSky != null) {
                mOnListenerActionMagicSky!!.onClickCancel()
            }
        }

        // Shows the spinner, then asks the touch view to compose the result. The composed bitmap
        // is forwarded to the host as soon as saveOrigin's callback delivers it.
        findViewById<ImageView>(R.id.mgMagicIvTick).setOnClickListener {
            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
            }
            findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).saveOrigin { bmSave ->
                mOnListenerActionMagicSky?.onClickApply(bmSave)
            }
        }

        findViewById<LinearLayout>(R.id.mgSkyIvFocusMain).setOnClickListener {
            findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).visibility = VISIBLE
            // The focus view gets the touch view's photo and, from convertSky, that photo with the
            // current sky area erased, or a blank bitmap if there is no sky mask yet.
            findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).setBitmapOrigin(findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).mBmOrigin!!, convertSky())
        }

        // Handles the no-sky prompt's Ok. It raises mIsNoSkyInFirstTime, so that leaving the focus
        // view, by cancel or apply, resumes the catalog load that was skipped.
        findViewById<TextView>(R.id.mgSkyTvOk).setOnClickListener {
            ViewAnimator.animate(findViewById(R.id.mgSkyTvOk)).scale(0.8F, 1F).duration(100).start()
            findViewById<View>(R.id.mgSkyLayoutNoSky).visibility = GONE
            mIsNoSkyInFirstTime = true
            // A fully transparent bitmap of the photo's size is handed to the focus view in place
            // of a sky cut-out, since none was found.
            val bmViewSky = Bitmap.createBitmap(mBmOrigin!!.width, mBmOrigin!!.height, Bitmap.Config.ARGB_8888)
            findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).visibility = VISIBLE
            findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).setBitmapOrigin(mBmOrigin!!, bmViewSky)
        }

        //Action Element
        findViewById<ImageView>(R.id.mgSkyIvArrowActionElement).setOnClickListener {
            hideLayoutDetail(findViewById(R.id.mgSkyLayoutActionElement))
            findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildElement).visibility = VISIBLE
        }

        //Action Sky
        findViewById<TextView>(R.id.mgSkyTvActionFeather).setOnClickListener {
            clickViewActionTwo(findViewById(R.id.mgSkyTvActionFeather))
            checkSeekBarTwo(1)
        }

        findViewById<TextView>(R.id.mgSkyTvActionHorizon).setOnClickListener {
            clickViewActionTwo(findViewById(R.id.mgSkyTvActionHorizon))
            checkSeekBarTwo(2)
        }

        findViewById<TextView>(R.id.mgSkyTvActionHorizontal).setOnClickListener {
            clickViewActionTwo(findViewById(R.id.mgSkyTvActionHorizontal))
            checkSeekBarTwo(3)
        }

        findViewById<TextView>(R.id.mgSkyTvActionVertical).setOnClickListener {
            clickViewActionTwo(findViewById(R.id.mgSkyTvActionVertical))
            checkSeekBarTwo(4)
        }

        findViewById<TextView>(R.id.mgSkyTvActionOpacity).setOnClickListener {
            clickViewActionTwo(findViewById(R.id.mgSkyTvActionOpacity))
            checkSeekBarTwo(5)
        }

        //- Overlay
        findViewById<TextView>(R.id.mgSkyTvActionOverlay).setOnClickListener {
            clickViewAction(findViewById(R.id.mgSkyTvActionOverlay))
            checkSeekBar(6)
        }

        findViewById<TextView>(R.id.mgSkyTvActionMultiple).setOnClickListener {
            clickViewAction(findViewById(R.id.mgSkyTvActionMultiple))
            checkSeekBar(7)
        }

        findViewById<TextView>(R.id.mgSkyTvActionLighten).setOnClickListener {
            clickViewAction(findViewById(R.id.mgSkyTvActionLighten))
            checkSeekBar(8)
        }

        findViewById<TextView>(R.id.mgSkyTvActionScreen).setOnClickListener {
            clickViewAction(findViewById(R.id.mgSkyTvActionScreen))
            checkSeekBar(9)
        }

        findViewById<TextView>(R.id.mgSkyTvActionDarken).setOnClickListener {
            clickViewAction(findViewById(R.id.mgSkyTvActionDarken))
            checkSeekBar(10)
        }

        findViewById<TextView>(R.id.mgSkyTvActionAdd).setOnClickListener {
            clickViewAction(findViewById(R.id.mgSkyTvActionAdd))
            checkSeekBar(11)
        }


        findViewById<ImageView>(R.id.mgSkyIvArrowAction).setOnClickListener {
            hideLayoutDetail(findViewById(R.id.mgSkyLayoutAction))
            findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChild).visibility = VISIBLE
        }

        onListenerSeekBar()
    }

    /**
     * Sets mPositionCurrentOne before moving the bar. If setting progress changes the value,
     * onProgressChanged routes it through checkProgress to this same action. The mode is also set
     * here directly, because an unchanged value fires no callback. Positions outside 6 to 11 only
     * update the stored position.
     */
    private fun checkSeekBar(pos: Int) {
        mPositionCurrentOne = pos
        when (pos) {

            6 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).progress = mProgressOverlay
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = mProgressOverlay.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(6))
            }

            7 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).progress = mProgressMultiple
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = mProgressMultiple.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(7))
            }

            8 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).progress = mProgressLighten
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = mProgressLighten.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(8))
            }

            9 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).progress = mProgressScreen
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = mProgressScreen.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(9))
            }

            10 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).progress = mProgressDarken
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = mProgressDarken.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(10))
            }

            11 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).progress = mProgressAdd
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = mProgressAdd.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(11))
            }
        }
    }

    private fun onListenerSeekBar() {
        findViewById<SeekBar>(R.id.mgSkySeekBarActionOne).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.mgSkyTvActionProgressOne).text = progress.toString()
                // seekBar.progress equals progress here; the write goes to whichever blend action
                // mPositionCurrentOne names.
                checkProgress(mPositionCurrentOne, seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        findViewById<SeekBar>(R.id.mgSkySeekBarActionTwo).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.mgSkyTvActionProgressTwo).text = progress.toString()
                // Horizon, horizontal, vertical and opacity update live while dragging. Feather
                // re-runs MGSFindHorizon.feather over the whole mask, so it is applied only on
                // release in onStopTrackingTouch. A programmatic change while feather is active is
                // therefore not applied.
                if (mPositionCurrentTwo != 1) {
                    checkProgress(mPositionCurrentTwo, seekBar.progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mPositionCurrentTwo == 1) {
                    checkProgress(mPositionCurrentTwo, seekBar.progress)
                }
            }
        })


        // - Overlay
        findViewById<SeekBar>(R.id.mgSkySeekBarActionOverlay).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.mgSkyTvActionProgressOverlay).text = progress.toString()
                // Scales 0 to 100 into 0 to 255 as a float. Example: 50 gives 127.5, which is
                // passed unrounded.
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setOverlayAlpha(progress / 100f * 255)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // - Element
        findViewById<SeekBar>(R.id.mgSkySeekBarActionElement).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.mgSkyTvActionProgressElement).text = progress.toString()
                // Unlike the overlay bar, the raw 0 to 100 value is passed with no scaling to 255.
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaElement(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Stores the value in the field for the given action and pushes it to MGSTouchView. Positions
     * 6 to 11 set the paint mode before the alpha, so the alpha always applies to the mode
     * matching the active label. Unknown positions do nothing.
     */
    private fun checkProgress(pos: Int, progress: Int) {
        when (pos) {

            1 -> {
                mProgressFeather = progress
                // Feathering needs the raw mask, which exists only once a sky was found or set
                // from the focus view. Until then the value is stored but nothing is redrawn.
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).getBitmapSkyOrigin()?.let {
                    val bitmap = MGSFindHorizon().feather(it, progress)
                    // Only the feathered focus mask is replaced; the raw origin mask stays
                    // unchanged, so repeated feathering never compounds.
                    findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyFocus(bitmap)
                }
            }

            2 -> {
                mProgressHorizon = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setProgressHorizon(progress)
            }

            3 -> {
                mProgressHorizontal = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setProgressXSky(progress)
            }

            4 -> {
                mProgressVertical = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setProgressYSky(progress)
            }

            5 -> {
                mProgressOpacity = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setProgressAlphaSky(progress)
            }

            6 -> {
                mProgressOverlay = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(6))
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaMode(progress)
            }

            7 -> {
                mProgressMultiple = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(7))
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaMode(progress)
            }

            8 -> {
                mProgressLighten = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(8))
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaMode(progress)
            }

            9 -> {
                mProgressScreen = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(9))
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaMode(progress)
            }

            10 -> {
                mProgressDarken = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(10))
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaMode(progress)
            }

            11 -> {
                mProgressAdd = progress
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setModePaint(ConfigMode().getModeImage(11))
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setAlphaMode(progress)
            }
        }
    }

    //- Element
    private fun onClickActionElement() {
        findViewById<TextView>(R.id.mgSkyTvBody).setOnClickListener {
            setVisibleElementView(false)
            ViewAnimator
                    .animate(findViewById(R.id.cardViewBrush))
                    .translationX(convertDpToPixel(70F, context), convertDpToPixel(0F, context))
                    .duration(100)
                    .start()
            findViewById<TextView>(R.id.mgSkyTvBody).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.mgSkyTvScene).setTextColor(Color.parseColor("#856A8F"))
        }

        findViewById<TextView>(R.id.mgSkyTvScene).setOnClickListener {
            setVisibleElementView(true)
            findViewById<TextView>(R.id.mgSkyTvBody).setTextColor(Color.parseColor("#856A8F"))
            findViewById<TextView>(R.id.mgSkyTvScene).setTextColor(Color.parseColor("#FFFFFF"))
            ViewAnimator
                    .animate(findViewById(R.id.cardViewBrush))
                    .translationX(convertDpToPixel(0F, context), convertDpToPixel(70F, context))
                    .duration(100)
                    .start()
        }
    }

    /**
     * Scales by densityDpi over 160. Example: 70 dp at 480 dpi is 70 × 3 = 210 pixels.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Passes true for Scene and false for Body to MGSTouchView.changeScene.
     */
    private fun setVisibleElementView(check: Boolean) {
        findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).changeScene(check)
    }

    /**
     * Clears the style of all six blend labels, then styles the tapped one. It also copies its
     * text into the first bar's title, so tv is expected to be one of those six.
     */
    private fun clickViewAction(tv: TextView) {
        val nameFontNomal = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)
        val colorNomal = Color.parseColor("#8893CB")

        val nameFontSellected = ResourcesCompat.getFont(context, R.font.segoe_ui_bold)
        val colorSellected = Color.parseColor("#ffffff")

        with(findViewById<TextView>(R.id.mgSkyTvActionOverlay)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionMultiple)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionLighten)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionScreen)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionDarken)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionAdd)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(tv) {
            typeface = nameFontSellected
            setTextColor(colorSellected)
            setBackgroundResource(R.drawable.mg_sky_bg_item_action)
        }

        findViewById<TextView>(R.id.mgSkyTvActionNameOne).text = tv.text
    }

    /**
     * Same as clickViewAction for the five sky labels, titling the second bar instead.
     */
    private fun clickViewActionTwo(tv: TextView) {
        val nameFontNomal = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)
        val colorNomal = Color.parseColor("#8893CB")

        val nameFontSellected = ResourcesCompat.getFont(context, R.font.segoe_ui_bold)
        val colorSellected = Color.parseColor("#ffffff")

        with(findViewById<TextView>(R.id.mgSkyTvActionFeather)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionHorizon)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionHorizontal)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionVertical)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(findViewById<TextView>(R.id.mgSkyTvActionOpacity)) {
            typeface = nameFontNomal
            setTextColor(colorNomal)
            background = null
        }

        with(tv) {
            typeface = nameFontSellected
            setTextColor(colorSellected)
            setBackgroundResource(R.drawable.mg_sky_bg_item_action)
        }
        findViewById<TextView>(R.id.mgSkyTvActionNameTwo).text = tv.text
    }

    /**
     * Sets mPositionCurrentTwo before moving the bar, so that any onProgressChanged this fires
     * writes to the newly chosen action rather than to the previous one.
     */
    private fun checkSeekBarTwo(pos: Int) {
        mPositionCurrentTwo = pos
        when (pos) {
            1 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionTwo).progress = mProgressFeather
                findViewById<TextView>(R.id.mgSkyTvActionProgressTwo).text = mProgressFeather.toString()
            }

            2 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionTwo).progress = mProgressHorizon
                findViewById<TextView>(R.id.mgSkyTvActionProgressTwo).text = mProgressHorizon.toString()
            }

            3 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionTwo).progress = mProgressHorizontal
                findViewById<TextView>(R.id.mgSkyTvActionProgressTwo).text = mProgressHorizontal.toString()
            }

            4 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionTwo).progress = mProgressVertical
                findViewById<TextView>(R.id.mgSkyTvActionProgressTwo).text = mProgressVertical.toString()
            }

            5 -> {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionTwo).progress = mProgressOpacity
                findViewById<TextView>(R.id.mgSkyTvActionProgressTwo).text = mProgressOpacity.toString()
            }
        }
    }

    /**
     * Hands the cut bitmaps and the draw-area size to the touch view. If a default folder name was
     * given, it then selects and applies an item from it. When no item is applied, the spinner is
     * hidden here; otherwise applySky hides it once the image arrives.
     */
    private fun setBitmapForSkyView(bmSky: Bitmap?, bmOrigin: Bitmap?, bmBody: Bitmap?) {
        findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmap(bmOrigin, bmSky, bmBody, mWidthViewDraw, mHeightViewDraw)
        var isSkyApplied = false
        if (mDefaultNameFolderSky.isNotEmpty()) {
            val sizeFolder = mListFolderSky.size
            if (sizeFolder > 0) {
                var i = 0
                do {
                    if (mDefaultNameFolderSky == mListFolderSky[i].name_folder) {
                        mPositionFolder = i
                        val sizeItem = mListSkyItem.size
                        if (sizeItem > 0) {
                            var j = 0
                            do {
                                if (mListSkyItem[j].positionParent == i) {
                                    // Example: if the folder's first item is at index 12 and
                                    // mDefaultItemPosition is 3, item 14 is applied. This break
                                    // leaves only the item loop; the folder loop keeps comparing
                                    // names.
                                    val postion = j + mDefaultItemPosition - 1
                                    mFolderSkyAdapter!!.setPositionSellected(i)
                                    findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).scrollToPosition(i)
                                    mItemSkyAdapter!!.setPositionItemSky(postion)
                                    mPositionFolder = i
                                    mPosition = i

                                    isSkyApplied = true
                                    applySky(mListSkyItem[postion].priviewUrl, mListSkyItem[postion].alpha)
                                    break
                                }
                                j++
                            } while (j < sizeItem)
                        }
                    }
                    i++
                } while (i < sizeFolder)
            }
        }
        if (!isSkyApplied) {
            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
            }
        }
    }

    /**
     * When the catalog is already in memory, for example for a second photo, it refreshes lock
     * states and adapters and goes straight to setBitmapForSkyView. Otherwise it loads the
     * catalog, whose reader calls setBitmapForSkyView in turn.
     */
    private fun checkGetDataSky(bmSky: Bitmap?, bmOrigin: Bitmap?, bmBody: Bitmap?) {
        if (mListFolderSky.isNotEmpty()) {
            checkTimeAds()
            mFolderSkyAdapter!!.notifyDataSetChanged()
            mItemSkyAdapter!!.notifyDataSetChanged()
            setBitmapForSkyView(bmSky, bmOrigin, bmBody)
        } else {
            getDataSkyFromServerOrHawk(bmSky, bmOrigin, bmBody)
        }
    }

    /**
     * A cached catalog is shown at once. The counter decides whether the server is also asked.
     * With a cache, a counter of 0 fetches and stores 1; counts 1 to 8 each go up by one; at 9 the
     * next value, 10, is stored as 0. So one fetch happens per ten loads. With no cache the server
     * is always asked when there is a connection.
     */
    private fun getDataSkyFromServerOrHawk(bitmapCut: Bitmap?, bitmapOrigin: Bitmap?, bmBody: Bitmap?) {
        val keyCountLoadData = Hawk.get("U2_HAWK_KEY_COUNT_LOAD_DATA_SKY", 0)
        // Check Cache Hawk
        val mSkyResponseModelCache: MGSSkyResponseModel? = Hawk.get("U2_HAWK_CACHE_DATA_SKY", null)
        if (mSkyResponseModelCache != null) {
            readDataSky(mSkyResponseModelCache, bitmapCut, bitmapOrigin, bmBody)
        }
        Log.e("TAG", " Time read data sky 1 = ${System.currentTimeMillis() - nowTime}")

        // Check load Data From Server
        if (keyCountLoadData != 0 && mSkyResponseModelCache != null) {
            if (keyCountLoadData + 1 == 10) {
                Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_SKY", 0)
            } else {
                Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_SKY", keyCountLoadData + 1)
            }
        } else if (MGSSkyAppUtils().haveNetworkConnection(context)) {
            Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_SKY", keyCountLoadData + 1)
            getDataSkyFromServer(bitmapCut, bitmapOrigin, bmBody)
        } else {
            if (mListFolderSky.isEmpty()) {
                errorInternet()
            }
        }
    }

    /**
     * Holds the catalog requests of all three tabs; clearing it on detach disposes any request
     * still pending.
     */
    private val mDisposable = CompositeDisposable()

    override fun onDetachedFromWindow() {
        mDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * The spinner is faded in only when nothing is shown yet. The response is always written to
     * the Hawk cache. It is parsed only while the list is still empty, so when the cache already
     * filled the list, fresh data appears on a later load.
     */
    private fun getDataSkyFromServer(bitmapCut: Bitmap?, bitmapOrigin: Bitmap?, bmBody: Bitmap?) {
        if (mListFolderSky.isEmpty()) {
            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
            }
        }
        MGSDataFactory().getDataApiSkyResponse(mDisposable, mBaseUrlSky, mUrlSky, { mSkyResponseModel: MGSSkyResponseModel ->
            Hawk.put("U2_HAWK_CACHE_DATA_SKY", mSkyResponseModel)
            if (mListFolderSky.isEmpty()) {
                readDataSky(mSkyResponseModel, bitmapCut, bitmapOrigin, bmBody)
                Log.e("TAG", " Time read data sky 2 = ${System.currentTimeMillis() - nowTime}")
            }
        }, { _: Throwable ->
            if (mListFolderSky.isEmpty()) {
                errorInternet()
            }
        })
    }

    /**
     * Appends the parsed folders and items, so it relies on the lists being empty; both callers
     * check that. With a default folder, it dims the "none" button and scrolls to that folder
     * before setBitmapForSkyView picks the item.
     */
    private fun readDataSky(skyResponseModel: MGSSkyResponseModel, bitmapCut: Bitmap?, bitmapOrigin: Bitmap?, bmBody: Bitmap?) {
        MGSDataFactory().createData(skyResponseModel) { mListFolder, mListItemSky ->
            mListFolderSky.addAll(mListFolder)
            mListSkyItem.addAll(mListItemSky)
            checkTimeAds()

            mFolderSkyAdapter!!.notifyDataSetChanged()
            mItemSkyAdapter!!.notifyDataSetChanged()
            if (mDefaultNameFolderSky.isNotEmpty()) {
                findViewById<ImageView>(R.id.mpSkyItemLayoutActionNone).setBackgroundResource(R.drawable.mg_sky_bg_item_none_unselect)
                val sizeFolder = mListFolderSky.size
                if (sizeFolder > 0) {
                    var i = 0
                    do {
                        if (mDefaultNameFolderSky == mListFolderSky[i].name_folder) {
                            mPositionFolder = i
                            scrollRcvFolderSky(i)
                            break
                        }
                        i++
                    } while (i < sizeFolder)

                }
            }

            setBitmapForSkyView(bitmapCut, bitmapOrigin, bmBody)
        }
    }

    /**
     * Calls TimeAdsManage once per item with the item's folder name, so a folder with five items
     * is checked five times.
     */
    private fun checkTimeAds() {
        Log.d("LOC_VP_TIME_S", "checkTimeAds")
        if (mListSkyItem.size > 0) {
            for (i in mListSkyItem) {
                TimeAdsManage.getInstance().checkShowUnlockAds(i.nameFolder)
            }
        }
    }

    private fun checkOverlayAds() {
        if (mListOverlayItem.size > 0) {
            for (i in mListOverlayItem) {
                TimeAdsManage.getInstance().checkShowUnlockAds(i.nameFolder)
            }
        }
    }

    private fun checkElementAds() {
        if (mListElementItem.size > 0) {
            for (i in mListElementItem) {
                TimeAdsManage.getInstance().checkShowUnlockAds(i.nameFolder)
            }
        }
    }

    /**
     * Tapping a folder selects it and scrolls both the folder strip and the item strip to the
     * folder's first item.
     */
    private fun initRcvFolderSky() {
        mFolderSkyAdapter = MGSFolderSkyAdapter(mListFolderSky)
        mFolderSkyAdapter!!.setOnFolderClick(object : MGSFolderSkyAdapter.FolderSkyAdapterListener {
            override fun onClickFolder(position: Int, item: String) {
                mFolderSkyAdapter!!.setPositionSellected(position)
                scrollRcvFolderSky(position)
            }
        })

        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).adapter = mFolderSkyAdapter
    }

    /**
     * Scrolls the item strip to the first item whose positionParent equals pos. If no item belongs
     * to that folder, only the folder strip moves.
     */
    private fun scrollRcvFolderSky(pos: Int) {
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).scrollToPosition(pos)
        val sizeItem = mListSkyItem.size
        if (sizeItem > 0) {
            var i = 0
            do {
                if (mListSkyItem[i].positionParent == pos) {
                    findViewById<RecyclerView>(R.id.mpSkyRcvItemSky).scrollToPosition(i)
                    break
                }
                i++
            } while (i < sizeItem)
        }
    }

    /**
     * Runs after the host reports an unlock. It records the folder with TimeAdsManage when a name
     * is known, then passes the same stored position to all three item adapters, whichever tab set
     * it.
     */
    fun updateItemCate() {
        if (!(nameFolderAds.isEmpty())) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        mItemSkyAdapter?.updateItemCate(positionAds)
        mItemOverlayAdapter?.updateItemCate(positionAds)
        mItemElementAdapter?.updateItemCate(positionAds)
    }

    /**
     * Sets the global unlock flag before refreshing, so the adapters see the new state when they
     * redraw.
     */
    fun unlockVideo(check: Boolean) {
        MGSSkyConstant.isUnLockAds = check
        updateItemCate()
    }

    /**
     * Same as unlockVideo, but sets the premium flag.
     */
    fun unlockVip(check: Boolean) {
        MGSSkyConstant.isPremium = check
        updateItemCate()
    }

    private fun initRcvItemSky() {
        // The second argument is called for a locked item. It stores which item was tapped and
        // asks the host to show the lock dialog; updateItemCate later uses the stored values.
        mItemSkyAdapter = MGSItemSkyAdapter(mListSkyItem, { item: MGSItemSkyModel, position: Int ->
            nameFolderAds = item.nameFolder
            positionAds = position
            folderAddItem = "folderSkyOverlayVideo"
            mOnListenerActionMagicSky?.onShowDialogLock()
        })
        mItemSkyAdapter!!.setOnItemClick(object : MGSItemSkyAdapter.ItemSkyAdapterListener {
            override fun onClickItem(position: Int, urThumb: String, aplha: Int) {
                // Offline taps only show the error toast, and no download starts.
                if (MGSSkyAppUtils().haveNetworkConnection(context)) {
                    (context as Activity).runOnUiThread {
                        MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
                    }
                    // The position delivered with the click is used as the folder index, both for
                    // the folder strip's selection and for mPositionFolder.
                    mFolderSkyAdapter!!.setPositionSellected(position)
                    mPositionFolder = position
                    mPosition = position
                    noneUnSelect(findViewById(R.id.mpSkyItemLayoutActionNone))

                    (context as Activity).runOnUiThread {
                        MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
                    }

                    applySky(urThumb, aplha)
                } else {
                    errorInternet()
                }
            }

            // Opens the sky detail panel and hides both strips, which the arrow button or
            // checkViewVisible shows again.
            override fun onClickAcion() {
                showLayoutDetail(findViewById(R.id.mgSkyLayoutAction))
                findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChild).visibility = INVISIBLE
            }

            // When the item strip reports a folder, it is selected and the one-time fling listener
            // is installed.
            override fun scrollRcv(position: Int) {
                if (mPositionFolder != position + 1) {
                    mFolderSkyAdapter!!.setPositionSellected(position)
                    checkScrollDowUpRcvFolderSky()
                    mPositionFolder = position
                }
            }

        })
        findViewById<RecyclerView>(R.id.mpSkyRcvItemSky).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mpSkyRcvItemSky).adapter = mItemSkyAdapter
    }

    /**
     * Only flings count (SETTLING), not drags: the folder strip jumps two folders past the current
     * one in the scroll direction. The listener is registered on the item list once, on the first
     * call.
     */
    private fun checkScrollDowUpRcvFolderSky() {
        if (mIsScrollListenerFolderSkyAdded) return
        mIsScrollListenerFolderSkyAdded = true
        findViewById<RecyclerView>(R.id.mpSkyRcvItemSky).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (dx > 0) {
                        // Example: with mPositionFolder at 3, a rightward fling scrolls the folder
                        // strip to 5 and a leftward one to 1.
                        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).scrollToPosition(mPositionFolder + 2)
                    } else if (dx < 0) {
                        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).scrollToPosition(mPositionFolder - 2)
                    }
                }
            }
        })
    }

    /**
     * Downloads the sky image at immediate priority. On success every slider goes back to its
     * default through resetSeekBar, and the image is applied with opacity scaled to 255: for
     * example, 70 gives 178. On failure the spinner is hidden.
     */
    private fun applySky(urlImage: String, alphaSky: Int) {
        Glide.with(context).asBitmap().load(urlImage).priority(Priority.IMMEDIATE).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                resetSeekBar()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyServer(resource, (alphaSky / 100f * 255).toInt())
                (context as Activity).runOnUiThread {
                    MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
                }
            }
        })
    }

    /**
     * Like checkGetDataSky, but with nothing to hand to the touch view; lock states are refreshed
     * when the data is already loaded.
     */
    private fun checkGetDataOverlay() {
        if (mListFolderOverlay.isNotEmpty()) {
            checkOverlayAds()
            mFolderOverlayAdapter!!.notifyDataSetChanged()
            mItemOverlayAdapter!!.notifyDataSetChanged()
        } else {
            getDataOverlayServerOrHawk()
        }
    }

    /**
     * Uses the same one-in-ten counter as the sky loader, with overlay keys. Unlike the sky
     * loader, an offline fallback shows the error even if the cache has just filled the list.
     */
    private fun getDataOverlayServerOrHawk() {
        val keyCountLoadData = Hawk.get("U2_HAWK_KEY_COUNT_LOAD_DATA_OVERLAY", 0)
        // Check Cache Hawk
        val mOverlayResponseModelCache: MGSOverlayResponseModel? = Hawk.get("U2_HAWK_CACHE_DATA_OVERLAY", null)
        if (mOverlayResponseModelCache != null) {
            readDataOverlay(mOverlayResponseModelCache)
        }

        // Check load Data From Server
        if (keyCountLoadData != 0 && mOverlayResponseModelCache != null) {
            if (keyCountLoadData + 1 == 10) {
                Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_OVERLAY", 0)
            } else {
                Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_OVERLAY", keyCountLoadData + 1)
            }
        } else if (MGSSkyAppUtils().haveNetworkConnection(context)) {
            getDataOverlay()
            Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_OVERLAY", keyCountLoadData + 1)
        } else errorInternet()
    }

    /**
     * The response is cached and parsed only if the list is still empty. Any request failure shows
     * the no-internet toast.
     */
    private fun getDataOverlay() {
        if (mListFolderOverlay.isEmpty()) {
            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
            }
        }
        MGSDataFactory().getDataApiOverlayResponse(mDisposable, mBaseUrlOverlay, mUrlOverlay, { mOverlayResponseModel: MGSOverlayResponseModel ->
            Hawk.put("U2_HAWK_CACHE_DATA_OVERLAY", mOverlayResponseModel)
            if (mListFolderOverlay.isEmpty()) {
                readDataOverlay(mOverlayResponseModel)
            }
        }, { _: Throwable ->
            errorInternet()
        })
    }

    /**
     * Appends the parsed data, refreshes lock states and both adapters, and fades the spinner the
     * loader may have shown.
     */
    private fun readDataOverlay(mOverlayResponseModel: MGSOverlayResponseModel) {
        MGSDataFactory().createDataOverlay(mOverlayResponseModel) { mListFolder, mListItemSky ->
            mListFolderOverlay.addAll(mListFolder)
            mListOverlayItem.addAll(mListItemSky)

            checkOverlayAds()

            mFolderOverlayAdapter!!.notifyDataSetChanged()
            mItemOverlayAdapter!!.notifyDataSetChanged()

            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
            }
        }
    }

    /**
     * Tapping a folder scrolls the item strip to that folder's items and selects the folder.
     */
    private fun initRcvFolderOverlay() {
        mFolderOverlayAdapter = MGSFolderOverlayAdapter(mListFolderOverlay)
        mFolderOverlayAdapter!!.setOnFolderClick(object : MGSFolderOverlayAdapter.FolderOverlayAdapterListener {
            override fun onClickFolder(position: Int, item: String) {
                scrollRcvFolderOverlay(position)
                mFolderOverlayAdapter!!.setPositionSellected(position)
            }
        })

        findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).adapter = mFolderOverlayAdapter
    }

    private fun initRcvItemOverlay() {
        mItemOverlayAdapter = MGSItemOverlayAdapter(mListOverlayItem, { item: MGSItemOverlayModel, position: Int ->
            nameFolderAds = item.nameFolder
            positionAds = position
            folderAddItem = "folderSkyOverlayVideo"
            mOnListenerActionMagicSky?.onShowDialogLock()
        })
        mItemOverlayAdapter!!.setOnItemClick(object : MGSItemOverlayAdapter.ItemOverlayAdapterListener {
            override fun onClickItem(positionParent: Int, urThumb: String, aplha: Int, pos: Int) {
                if (MGSSkyAppUtils().haveNetworkConnection(context)) {
                    // positionParent indexes mListFolderOverlay and pos indexes mListOverlayItem;
                    // both are used to look up the blend mode below.
                    mFolderOverlayAdapter!!.setPositionSellected(positionParent)
                    mPositionFolderOverlay = positionParent
                    mPositionOverlay = pos

                    (context as Activity).runOnUiThread {
                        MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
                    }

                    findViewById<LinearLayout>(R.id.mgSkyLayoutSeekbarOverlay).visibility = VISIBLE
                    noneUnSelect(findViewById(R.id.mpSkyItemNoneEffectOverlay))

                    // The folder's mode string and the item's posChild are mapped by
                    // ConfigMode.getModeByPos to the PorterDuff mode used for drawing.
                    applyOverlay(urThumb, aplha, mListFolderOverlay[mPositionFolderOverlay].mode, mListOverlayItem[pos].posChild)
                } else {
                    errorInternet()
                }
            }

            override fun onClickAcion() {

            }

            override fun scrollRcv(position: Int) {
                // Selects the reported folder and scrolls the folder strip one place past it.
                if (mPositionFolderOverlay != position + 1) {
                    mFolderOverlayAdapter!!.setPositionSellected(position)
                    findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).scrollToPosition(position + 1)
                    mPositionFolderOverlay = position
                }
            }

        })
        findViewById<RecyclerView>(R.id.mpSkyRcvItemOverlay).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mpSkyRcvItemOverlay).adapter = mItemOverlayAdapter
    }

    /**
     * Scrolls the item strip five places past the folder's first item. Example: a first item at 20
     * scrolls to 25.
     */
    private fun scrollRcvFolderOverlay(pos: Int) {
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).scrollToPosition(pos)
        val sizeItem = mListOverlayItem.size
        if (sizeItem > 0) {
            var i = 0
            do {
                if (mListOverlayItem[i].positionParent == pos) {
                    findViewById<RecyclerView>(R.id.mpSkyRcvItemOverlay).scrollToPosition(i + 5)
                    break
                }
                i++
            } while (i < sizeItem)
        }
    }

    /**
     * On success it sets the overlay slider to the item's alpha. If the value changes, that fires
     * the listener and setOverlayAlpha. It then sets the bitmap with alpha scaled to 255: for
     * example, 30 gives 76.
     */
    private fun applyOverlay(urlImage: String, alpha: Int, mode: String, pos: Int) {
        Glide.with(context).asBitmap().load(urlImage).priority(Priority.IMMEDIATE).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionOverlay).progress = alpha
                findViewById<TextView>(R.id.mgSkyTvActionProgressOverlay).text = alpha.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setOverlayBitmap(resource, (alpha / 100f * 255).toInt(), ConfigMode().getModeByPos(mode, pos))

                (context as Activity).runOnUiThread {
                    MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
                }
            }
        })
    }

    /**
     * Element counterpart of checkGetDataOverlay: refresh when loaded, otherwise fetch.
     */
    private fun checkGetDataElement() {
        if (mListFolderElement.isNotEmpty()) {
            checkElementAds()
            mFolderElementAdapter!!.notifyDataSetChanged()
            mItemElementAdapter!!.notifyDataSetChanged()
        } else {
            getDataElementServerOrHawk()
        }
    }

    /**
     * Same counter and cache logic as the overlay loader, with element keys.
     */
    private fun getDataElementServerOrHawk() {
        val keyCountLoadData = Hawk.get("U2_HAWK_KEY_COUNT_LOAD_DATA_ELEMENT", 0)
        // Check Cache Hawk
        val mElementResponseModelCache: MGSElementResponseModel? = Hawk.get("U2_HAWK_CACHE_DATA_ELEMENT", null)
        if (mElementResponseModelCache != null) {
            readDataElement(mElementResponseModelCache)
        }

        // Check load Data From Server
        if (keyCountLoadData != 0 && mElementResponseModelCache != null) {
            if (keyCountLoadData + 1 == 10) {
                Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_ELEMENT", 0)
            } else {
                Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_ELEMENT", keyCountLoadData + 1)
            }
        } else if (MGSSkyAppUtils().haveNetworkConnection(context)) {
            getDataElement()
            Hawk.put("U2_HAWK_KEY_COUNT_LOAD_DATA_ELEMENT", keyCountLoadData + 1)
        } else errorInternet()
    }

    /**
     * Caches every response and parses it only while the list is empty. Any failure shows the
     * toast.
     */
    private fun getDataElement() {
        if (mListFolderElement.isEmpty()) {
            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
            }
        }
        MGSDataFactory().getDataApiElementResponse(mDisposable, mBaseUrlElement, mUrlElement, { mElementResponseModel: MGSElementResponseModel ->
            Hawk.put("U2_HAWK_CACHE_DATA_ELEMENT", mElementResponseModel)
            if (mListFolderElement.isEmpty()) {
                readDataElement(mElementResponseModel)
            }
        }, { _: Throwable ->
            errorInternet()
        })
    }

    /**
     * Appends the element data, refreshes lock states and adapters, and fades the spinner.
     */
    private fun readDataElement(mElementResponseModel: MGSElementResponseModel) {
        MGSDataFactory().createDataElement(mElementResponseModel) { mListFolder, mListItemElement ->
            mListFolderElement.addAll(mListFolder)
            mListElementItem.addAll(mListItemElement)

            checkElementAds()

            mFolderElementAdapter!!.notifyDataSetChanged()
            mItemElementAdapter!!.notifyDataSetChanged()

            (context as Activity).runOnUiThread {
                MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
            }
        }
    }

    /**
     * Tapping a folder scrolls the element items to that folder's items and selects it.
     */
    private fun initRcvFolderElement() {
        mFolderElementAdapter = MGSFolderElementAdapter(mListFolderElement)
        mFolderElementAdapter!!.setOnFolderClick(object : MGSFolderElementAdapter.FolderElementAdapterListener {
            override fun onClickFolder(position: Int, item: String) {
                scrollRcvFolderElement(position)
                mFolderElementAdapter!!.setPositionSellected(position)
            }
        })

        findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).adapter = mFolderElementAdapter
    }

    private fun initRcvItemElement() {
        mItemElementAdapter = MGSItemElementAdapter(mListElementItem, { item: MGSItemElementModel, position: Int ->
            nameFolderAds = item.nameFolder
            positionAds = position
            folderAddItem = "folderSkyElementVideo"
            mOnListenerActionMagicSky?.onShowDialogLock()
        })
        mItemElementAdapter!!.setOnItemClick(object : MGSItemElementAdapter.ItemElementAdapterListener {
            override fun onClickItem(positionParent: Int, urThumb: String, aplha: Int, pos: Int) {
                if (MGSSkyAppUtils().haveNetworkConnection(context)) {
                    mFolderElementAdapter!!.setPositionSellected(positionParent)
                    mPositionFolderElement = positionParent
                    mPositionElement = pos
                    (context as Activity).runOnUiThread {
                        MGSSkyAppUtils().fadeInView(findViewById(R.id.mgSkyProgressBarLoading))
                    }
                    noneUnSelect(findViewById(R.id.mpSkyItemLayoutActionNoneElement))

                    // The mode comes from the tapped folder and positionChild from the item;
                    // ConfigMode maps the pair to the draw mode.
                    applyElement(urThumb, aplha, mListFolderElement[mPositionFolderElement].mode, mListElementItem[pos].positionChild)
                } else {
                    errorInternet()
                }
            }

            // Opens the element detail panel. The strips are set to GONE here, while the sky
            // version uses INVISIBLE.
            override fun onClickAcion() {
                showLayoutDetail(findViewById(R.id.mgSkyLayoutActionElement))
                findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).visibility = GONE
                findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildElement).visibility = GONE
            }

            override fun scrollRcv(position: Int) {
                // Selects and scrolls to the reported folder itself, without the +1 offset the
                // overlay strip uses.
                if (mPositionFolderElement != position + 1) {
                    mFolderElementAdapter!!.setPositionSellected(position)
                    findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).scrollToPosition(position)
                    mPositionFolderElement = position
                }
            }

        })
        findViewById<RecyclerView>(R.id.mpSkyRcvItemElement).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mpSkyRcvItemElement).adapter = mItemElementAdapter
    }

    /**
     * Scrolls the item strip five past the folder's first item. Example: a first item at 8 scrolls
     * to 13.
     */
    private fun scrollRcvFolderElement(pos: Int) {
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).scrollToPosition(pos)
        val sizeItem = mListElementItem.size
        if (sizeItem > 0) {
            var i = 0
            do {
                if (mListElementItem[i].positionParent == pos) {
                    findViewById<RecyclerView>(R.id.mpSkyRcvItemElement).scrollToPosition(i + 5)
                    break
                }
                i++
            } while (i < sizeItem)
        }
    }

    /**
     * Setting the slider fires the element listener when the value changes, which passes the raw 0
     * to 100 value to setAlphaElement. The bitmap itself is set with alpha scaled to 255.
     */
    private fun applyElement(urlImage: String, alpha: Int, mode: String, pos: Int) {
        Glide.with(context).asBitmap().load(urlImage).priority(Priority.IMMEDIATE).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<SeekBar>(R.id.mgSkySeekBarActionElement).progress = alpha
                findViewById<TextView>(R.id.mgSkyTvActionProgressElement).text = alpha.toString()
                findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setElementBitmap(resource, (alpha / 100f * 255).toInt(), ConfigMode().getModeByPos(mode, pos))

                (context as Activity).runOnUiThread {
                    MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
                }
            }
        })
    }

    /**
     * Slides the panel up from 200 dp below while fading it in. It is made visible at the start,
     * so the animation can be seen.
     */
    private fun showLayoutDetail(viewLayout: View) {
        ViewAnimator
                .animate(viewLayout)
                .translationY(MGSSkyAppUtils().convertDpToPix(200F, context), 0F)
                .duration(300)
                .alpha(0.5F, 1F)
                .onStart {
                    viewLayout.visibility = VISIBLE
                }
                .start()
    }

    /**
     * Reverse of showLayoutDetail; the panel is set to GONE only when the animation stops.
     */
    private fun hideLayoutDetail(viewLayout: View) {
        ViewAnimator
                .animate(viewLayout)
                .translationY(0F, MGSSkyAppUtils().convertDpToPix(200F, context))
                .duration(300)
                .alpha(1F, 0F)
                .onStop {
                    viewLayout.visibility = GONE
                }
                .start()
    }

    /**
     * The overlay tab shows the overlay slider in place of the focus button; the other tabs show
     * the focus button.
     */
    private fun showOverlaySeekBar(check: Boolean) {
        if (check) {
            findViewById<LinearLayout>(R.id.mgSkyIvFocusMain).visibility = GONE
            findViewById<LinearLayout>(R.id.mgSkyLayoutSeekbarOverlay).visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.mgSkyIvFocusMain).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.mgSkyLayoutSeekbarOverlay).visibility = GONE
        }
    }

    /**
     * Greys all three tab labels and icons and hides every folder and item strip; each show method
     * then reveals its own strip.
     */
    private fun resetViewMenuAction() {
        val nameFontNomal = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)
        val colorNomal = Color.parseColor("#8893CB")
        findViewById<ImageView>(R.id.mgSkyIvMenuSky).setImageResource(R.drawable.mg_sky_ic_sky_1)
        findViewById<TextView>(R.id.mgSkyTvMenuSky).typeface = nameFontNomal
        findViewById<TextView>(R.id.mgSkyTvMenuSky).setTextColor(colorNomal)

        findViewById<ImageView>(R.id.mgSkyIvMenuOverlay).setImageResource(R.drawable.mg_sky_ic_overlay)
        findViewById<TextView>(R.id.mgSkyTvMenuOverlay).typeface = nameFontNomal
        findViewById<TextView>(R.id.mgSkyTvMenuOverlay).setTextColor(colorNomal)

        findViewById<ImageView>(R.id.mgSkyIvMenuElement).setImageResource(R.drawable.mg_sky_ic_element)
        findViewById<TextView>(R.id.mgSkyTvMenuElement).typeface = nameFontNomal
        findViewById<TextView>(R.id.mgSkyTvMenuElement).setTextColor(colorNomal)

        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).visibility = INVISIBLE
        findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChild).visibility = INVISIBLE
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).visibility = INVISIBLE
        findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildOverlay).visibility = INVISIBLE
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).visibility = INVISIBLE
        findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildElement).visibility = INVISIBLE
    }

    /**
     * Fades the spinner and shows the no-internet toast. It is used for offline taps, offline
     * loads and request failures alike.
     */
    private fun errorInternet() {
        (context as Activity).runOnUiThread {
            MGSSkyAppUtils().fadeOutView(findViewById(R.id.mgSkyProgressBarLoading))
        }
        Toast.makeText(context, context.resources.getString(R.string.general_util_no_internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Restores the starting slider values and rebinds both bars to their active actions. A changed
     * value is re-applied through the listeners, except feather, which the second bar only applies
     * on release.
     */
    private fun resetSeekBar() {
        mProgressFeather = 10
        mProgressHorizon = 0
        mProgressHorizontal = 50
        mProgressVertical = 50
        mProgressOpacity = 70
        mProgressOverlay = 30
        mProgressMultiple = 30
        mProgressLighten = 30
        mProgressScreen = 30
        mProgressDarken = 30
        mProgressAdd = 30
        checkSeekBar(mPositionCurrentOne)
        checkSeekBarTwo(mPositionCurrentTwo)
    }

    /**
     * Cancel closes the focus view and resumes a pending first-time load with no sky mask. Apply
     * turns the returned bitmap into a sky mask through convertSkyFromFocus.
     */
    private fun listenerSpiralFocus() {
        findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).setListener(object : OnListenerApplySpiralFocus {
            override fun onClickCancel() {
                findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).visibility = GONE
                recallDataWhenComeBackFromFocusInFirstTime(null, null)
            }

            override fun onClickApply(bitmap: Bitmap?, keyFocus: String) {
                convertSkyFromFocus(bitmap)
                findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).visibility = GONE
            }
        })
    }

    /**
     * Raised by the no-sky prompt's Ok. It is consumed once by
     * recallDataWhenComeBackFromFocusInFirstTime, which clears it before acting, so a second call
     * does nothing.
     */
    var mIsNoSkyInFirstTime = false
    /**
     * Resumes the catalog load that was skipped when no sky was found. It sets the given raw mask,
     * which may be null on cancel, then loads with the feathered mask, the photo and the body
     * cut-out.
     */
    fun recallDataWhenComeBackFromFocusInFirstTime(bmSkyOrigin: Bitmap?, bmSkyCut: Bitmap?) {
        if (mIsNoSkyInFirstTime) {
            mIsNoSkyInFirstTime = false
            findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyOrigin(bmSkyOrigin)
            (context as Activity).runOnUiThread {
                checkGetDataSky(bmSkyCut, mBmOrigin, mBmBody)
            }
        }
    }

    /**
     * Without a sky mask it returns a transparent bitmap of the photo's size. Otherwise it draws
     * the touch view's photo and erases it with DST_OUT wherever the mask is opaque, giving the
     * photo with the sky area cut out.
     */
    private fun convertSky(): Bitmap {
        if (findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).mBmSkyOrigin == null) {
            return Bitmap.createBitmap(mBmOrigin!!.width, mBmOrigin!!.height, Bitmap.Config.ARGB_8888)
        }
        val finalImg = Bitmap.createBitmap(findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).mBmOrigin!!.width, findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).mBmOrigin!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalImg)
        val paint = Paint()
        canvas.drawBitmap(findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).mBmOrigin!!, 0F, 0F, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawBitmap(findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).mBmSkyOrigin!!, 0F, 0F, paint)
        return finalImg
    }

    /**
     * Draws mBmOrigin and erases it with DST_OUT where the focus result is opaque, then feathers
     * the result. After a no-sky start it resumes the catalog load; otherwise it replaces both
     * masks in the touch view. A null bitmap changes nothing.
     */
    private fun convertSkyFromFocus(bitmapFocus: Bitmap?) {
        if (bitmapFocus != null) {
            val finalImg = Bitmap.createBitmap(mBmOrigin!!.width, mBmOrigin!!.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(finalImg)
            val paint = Paint()
            canvas.drawBitmap(mBmOrigin!!, 0F, 0F, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            canvas.drawBitmap(bitmapFocus, 0F, 0F, paint)

            if (finalImg != null) {
                val bitmap = MGSFindHorizon().feather(finalImg, mProgressFeather)
                if (mIsNoSkyInFirstTime) {
                    recallDataWhenComeBackFromFocusInFirstTime(finalImg, bitmap)
                } else {
                    findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyFocus(bitmap)
                    findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).setBitmapSkyOrigin(finalImg)
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG named with the current milliseconds to the app's files directory,
     * then logs the path; null is ignored.
     */
    fun saveBitmap(bmOut: Bitmap?) {
        if (bmOut != null) {
            val file = File(context.filesDir, "${System.currentTimeMillis()}_testImage.png")
            writeBitmap(file, bmOut, Bitmap.CompressFormat.PNG, 100)
            Log.e("TAG", " file save = ${file.absolutePath}")
        }
    }

    /**
     * use closes the stream even if compress throws. For PNG the quality argument has no effect.
     */
    private fun writeBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        FileOutputStream(file).use { out ->
            bitmap.compress(format, quality, out)
            out.flush()
        }
    }

    /**
     * Back handling. It closes the first open layer in this order: element panel, sky panel, focus
     * view, and returns true. It returns false when none is open, so the caller can handle back
     * itself.
     */
    fun checkViewVisible(): Boolean {
        return if (findViewById<RelativeLayout>(R.id.mgSkyLayoutActionElement).visibility == VISIBLE) {
            hideLayoutDetail(findViewById(R.id.mgSkyLayoutActionElement))
            findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChildElement).visibility = VISIBLE
            true
        } else if (findViewById<RelativeLayout>(R.id.mgSkyLayoutAction).visibility == VISIBLE) {
            hideLayoutDetail(findViewById(R.id.mgSkyLayoutAction))
            findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.mpSkyLayoutRcvChild).visibility = VISIBLE
            true
        } else if (findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).visibility == VISIBLE) {
            findViewById<FocusBodyAndSkyView>(R.id.mFocusSpiralCustomView).visibility = GONE
            recallDataWhenComeBackFromFocusInFirstTime(null, null)
            true
        } else {
            false
        }
    }

    /**
     * Must be called before the sky catalog is read for the default to apply. The position is
     * one-based within the named folder.
     */
    fun setFolderPositionSky(nameFolder: String, position: Int) {
        mDefaultNameFolderSky = nameFolder
        mDefaultItemPosition = position
    }

    /**
     * Called for every new photo. It clears the touch view, returns to the sky tab, resets all
     * item and folder selections to 0 and scrolls all six strips to the start.
     */
    private fun resetView() {
        findViewById<MGSTouchView>(R.id.mgNewSkyDrawView).resetView()
        showTabSky()
        mItemSkyAdapter?.resetView()
        mFolderSkyAdapter?.setPositionSellected(0)

        mItemOverlayAdapter?.resetView()
        mFolderOverlayAdapter?.setPositionSellected(0)

        mItemElementAdapter?.resetView()
        mFolderElementAdapter?.setPositionSellected(0)

        findViewById<RecyclerView>(R.id.mgSkyRcvFolderSky).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderElement).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.mgSkyRcvFolderOverlay).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.mpSkyRcvItemSky).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.mpSkyRcvItemOverlay).scrollToPosition(0)
        findViewById<RecyclerView>(R.id.mpSkyRcvItemElement).scrollToPosition(0)
    }
}
