/*
 * Runs the story template editor. It reads a template, and optionally the list of sibling
 * templates, from the fragment arguments, then downloads every photo mask, frame image and missing
 * font that the template's layers name. Each finished download calls checkSetDataStory, which
 * measures the canvas again and repeats the readiness check in showViewForEdit; the isShowView
 * flag lets StoryView be filled once per template, when the last asset arrives. Tool overlays sit
 * above the canvas: filter, crop, adjustment, stickers and text. When the user applies a filter,
 * crop or adjustment, the code records a key and a bitmap and posts a full-screen ad event, and it
 * writes the result back only when onEventShowAds arrives. Image picks and unlocks also come back
 * as sticky EventBus events, and saving draws the photo, the sticker layer and, for non-premium
 * users, a watermark into one bitmap before passing it to the host listener.
 */
package g3.modulestory.activity

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Layout
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.orhanobut.hawk.Hawk
import contentserver.ContentHost
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.LayerObject
import g3.libstoryui.network.PhotoObject
import g3.libstoryui.utils.TemplateStoryCacheData
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.magic.module.stickerview.customview.sticker.event.OnTouchStickerViewListener
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.cropmagic.ui.view.CropMagicView
import g3.module.dialogmagic.DiaLogBackApp
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.module.filtermodule.ui.customview.AdjustCustomView
import g3.module.g3libfilter.ui.customview.BitmapUtils
import g3.module.g3libfilter.ui.view.FilterBeautyView
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.ui.customview.FocusBodyAndSkyView
import g3.module.libstickermagic.appinterface.OnAddTextToScreen
import g3.module.libstickermagic.appinterface.OnListenerAddStickerView
import g3.module.libstickermagic.appinterface.OnListenerBottomCustomText
import g3.module.libstickermagic.appinterface.OnListenerIconTool
import g3.module.libstickermagic.appinterface.OnStickerViewLayoutListener
import g3.module.libstickermagic.appinterface.OnTextFromInput
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.sticker.StickerLayoutCustomView
import g3.module.libstickermagic.texton.CustomTextLayoutTextOn
import g3.module.libstickermagic.texton.style.MTAlignText
import g3.module.libstickermagic.ui.StickerViewLayout
import g3.module.pickimage.activity.PickImageActivity
import g3.modulestory.R
import g3.modulestory.adapter.OnStoryPhotoListener
import g3.modulestory.adapter.StoryListLayoutCollageAdapter
import g3.modulestory.callback.KeyAds
import g3.modulestory.callback.StoryEventAds
import g3.modulestory.callback.StoryEventGetMultiImage
import g3.modulestory.callback.StoryEventPickMultiImage
import g3.modulestory.callback.StoryEventShowUnlock
import g3.modulestory.callback.StoryPlayVideo
import g3.modulestory.callback.StoryShowAdsFull
import g3.modulestory.callback.StoryUnlockVideo
import g3.modulestory.callback.StoryVip
import g3.modulestory.customview.StoryBottomBarEditView
import g3.modulestory.data.StoryLayerPhotoData
import g3.modulestory.remote.StoryDownloadFont
import g3.modulestory.utils.Screen
import g3.modulestory.utils.StoryDBManage
import g3.modulestory.utils.StoryUtils
import g3.modulestory.utils.Toast
import g3.modulestory.view.StoryView
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view id looked up below must exist in this layout. Lookups go through the fragment's view,
 * so before onViewCreated or after the view is destroyed, a safe-call lookup does nothing and a
 * lookup followed by !! throws NullPointerException.
 */
class StoryMainEditorFragment :
    Fragment(R.layout.story_activity_main) {
    /**
     * The template whose sibling list fills the collage strip. It is read from the arguments and
     * replaced by onSelect when another template is picked.
     */
    var mPhotoObject: PhotoObject? = null
    /**
     * Only the value "STORY_TAB_COLLAGE" changes behaviour: it shows the collage strip, brings the
     * strip back when panels close, and is also stored with each saved story.
     */
    var mFrom = "STORY_TAB_STORY"

    /**
     * Index of the current template in the collage strip. listCollageSelectPosition highlights it
     * and scrolls the strip to it.
     */
    var mPositionTemplate = 0
    /**
     * The template being edited. Its listLayer drives every asset download, and it must be
     * non-null when prepareDataToView runs.
     */
    var mDataPhotoObject: DataPhotoObject? = null
    /**
     * Created only in collage mode when sibling templates exist. Otherwise it stays null, and the
     * notifyDataSetChanged calls made through ?. do nothing.
     */
    private var storyListLayoutCollageAdapter: StoryListLayoutCollageAdapter? = null
    var mListDataPhoto: ArrayList<DataPhotoObject>? = null
    /**
     * The bitmap produced by the last crop, filter or adjustment. It waits here until
     * onEventShowAds writes it into StoryView.
     */
    private var bitmapDetail: Bitmap? = null
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        doSomeOperations(result)
    }

    /**
     * Host callbacks for save, watermark and close. While this is null, those actions have no
     * visible effect beyond this fragment.
     */
    private var listener: IStoryMainActivityView? = null
    /**
     * Set once StoryView has received the template's bitmaps, so later measure passes do not
     * rebuild it. resetData clears it for the next template.
     */
    private var isShowView = false
    /**
     * The add-photo icon. showViewForEdit will not proceed until it has loaded.
     */
    private var mBmAdd: Bitmap? = null
    /**
     * Passed to StoryView.setData together with mBmChangePhoto. Inside this class both are only
     * ever cleared, by resetData.
     */
    private var mBmFilter: Bitmap? = null
    private var mBmChangePhoto: Bitmap? = null
    /**
     * Parallel to mArrayBitmapFrame: the URL at index i is loaded into slot i. A slot stays null
     * until its download finishes.
     */
    private val mListStringFrame = ArrayList<String>()
    private val mArrayBitmapFrame = ArrayList<Bitmap?>()
    /**
     * Parallel to mArrayBitmapLayerPhoto. Each entry there already holds the layer's start and end
     * points, and its bmLayer is filled when the mask URL at the same index loads.
     */
    private val mListStringLayerPhoto = ArrayList<String>()
    private val mArrayBitmapLayerPhoto = ArrayList<StoryLayerPhotoData>()
    /**
     * mListUrlFont, mListNameFont and mArrayFontDownload are parallel lists that hold only fonts
     * not yet on disk. A flag turns true when its font has downloaded.
     */
    private val mListUrlFont = ArrayList<String>()
    private val mListNameFont = ArrayList<String>()
    private val mArrayFontDownload = ArrayList<Boolean>()
    /**
     * The current template's layers. prepareDataToView reads them, and setCustomTextDefault reads
     * them again to place the text stickers.
     */
    private var mListLayer: List<LayerObject>? = null
    /**
     * The photo slot that a single picked image replaces, in mode 1.
     */
    private var mPositionPhoto: Int = 0
    private var positionFilter = 0
    /**
     * Decides what a picked image is used for: 1 replaces one photo, 11 replaces several, 110 adds
     * the image as a sticker, 111 cuts a body sticker from it. Any other value, including the
     * initial 2, only loads the image.
     */
    private var mModePickImage = 2
    /**
     * Canvas size in pixels. The starting value of 1f is the "not measured yet" value that
     * calculateSizeScreenToView checks for.
     */
    private var mWidthView = 1f
    private var mHeightView = 1f
    /**
     * True while a text sticker is open for text editing. It stops onTouchUp from reopening the
     * style panel over the editor.
     */
    private var isFromEditText = false
    /**
     * True after a template is switched from the collage strip. StoryView then receives false from
     * setShouldResetDataPhoto.
     */
    private var fromClickItemCollage = false
    /**
     * The sticker last chosen with the icon tool. It is cleared only when that same instance is
     * deleted.
     */
    private var mSticker: Sticker? = null

    /**
     * The ad view given by the host. It is kept so initView can attach it again once the layout
     * exists.
     */
    private var mAdsBottom: View? = null

    /**
     * The template last clicked or offered behind an ad. checkTimeAds uses its folder name to ask
     * whether its timed unlock has changed.
     */
    private var mCurrentPhotoObject: DataPhotoObject? = null

    /**
     * Chooses which pending tool result onEventShowAds applies: KEY_CROP, KEY_FILTER,
     * KEY_ADJUSTMENT or KEY_NONE.
     */
    private var keyDetailStory = KEY_NONE
    /**
     * The host activity must be an AppCompatActivity, because the cast to initialise Screen fails
     * otherwise. The back callback is registered here, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.init(context)
        Screen.init(context as AppCompatActivity)

        initOnBack()
    }

    /**
     * Premium users see neither the watermark close button nor the ad strip. onResume calls this
     * so that a purchase made elsewhere takes effect on return.
     */
    fun checkAndShowWatermarkImage() {
        val isPremium: Boolean = StoryUtils.isPremium()
        if (isPremium) {
            view?.findViewById<RelativeLayout>(R.id.rlCloseWaterMark)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_story_ads)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.ll_story_ads)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rlCloseWaterMark)?.visibility = View.VISIBLE
        }
    }

    /**
     * May be called before the view exists. In that case the lookup in addAdsToView throws inside
     * its try block and nothing is attached, and initView attaches the stored view later.
     */
    fun setAdsView(view: View) {
        mAdsBottom = view
        addAdsToView(mAdsBottom)
    }

    /**
     * Empties the ad container, then detaches the ad view from any earlier parent, because a View
     * with a parent cannot be added to another ViewGroup. Any failure is only printed.
     */
    private fun addAdsToView(adsView: View?) {
        if (adsView != null) {
            try {
                val llStoryAds = view?.findViewById<ViewGroup?>(R.id.ll_story_ads)
                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup")
                if (llStoryAds.childCount > 0) {
                    llStoryAds.removeAllViews()
                }

                if (adsView.parent != null) {
                    (adsView.parent as ViewGroup).removeView(adsView)
                }

                view?.findViewById<LinearLayout>(R.id.ll_story_ads)?.addView(adsView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sizes the watermark overlay to the canvas and makes the logo 11.1% of the shorter side. For
     * a 1080x1920 canvas that gives 1080 × 0.111 = 119.88, truncated to 119 px.
     */
    private fun updateSize(width: Int, height: Int) {
        view?.findViewById<RelativeLayout>(R.id.rlViewWaterRoot)!!.layoutParams.width = width
        view?.findViewById<RelativeLayout>(R.id.rlViewWaterRoot)!!.layoutParams.height = height
        view?.findViewById<RelativeLayout>(R.id.rlViewWaterRoot)!!.requestLayout()

        val min = if (width > height) height else width
        val sizeLogo = (min * 0.111).toInt()
        view?.findViewById<ImageView>(R.id.imgLogo)!!.layoutParams.width = sizeLogo
        view?.findViewById<ImageView>(R.id.imgLogo)!!.layoutParams.height = sizeLogo
    }

    /**
     * The callback is tied to this fragment's lifecycle, so it is active only while the fragment
     * is started and is removed when it is destroyed. Each press goes to onBackPressed.
     */
    private fun initOnBack() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * The loading cover goes up first. It comes down when showViewForEdit places the texts, or
     * when an image load fails.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoading()

        fromClickItemCollage = false

        callAfterViewCreated()
    }

    /**
     * The arguments must be read before choosing collage mode and building the views, because
     * mFrom, mListDataPhoto and mPositionTemplate come from them.
     */
    private fun callAfterViewCreated() {
        getDataFromIntent()

        if ("STORY_TAB_COLLAGE" == mFrom) {
            showTabLayoutCollage()
        } else {
            hideTabLayoutCollage()
        }

        initView()
    }

    /**
     * Wires the listeners, returns the bars to their normal state and schedules asset loading. The
     * stored ad view is attached last, after the views exist.
     */
    private fun initView() {
        setUrlQuoteForTextOn()

        // Applying a filter does not change the canvas here. The result and KEY_FILTER are stored,
        // and onEventShowAds applies them after the interstitial.
        view?.findViewById<FilterBeautyView>(R.id.storyFilterView)?.setFilterBeautyListen(object :
            FilterBeautyView.FilterBeautyListener {
            override fun onCloseFilter() {
                view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_filter)?.visibility =
                    View.INVISIBLE
            }

            override fun onApplyFilter(bitmap: Bitmap) {
                keyDetailStory = KEY_FILTER
                bitmapDetail = bitmap
                showInterstitial()
            }

            // Locked filters ask the host, through an EventBus event, to show the unlock dialog
            // with the filter title and key.
            override fun showDialogLock() {
                val title = context?.resources!!.getString(R.string.Filter)
                EventBus.getDefault().post(StoryEventShowUnlock(title, KeyAds.KEY_FILTER))
            }
        })
        // Also calls showNormalStateView, which depends on mFrom already being read.
        hideBottomBarEdit()

        initToolbar()
        initBottomBar()
        initBottomBarEdit()
        initCommon()
        initBackDialog()
        initStickerTab()

        // Downloads start only after all listeners are set.
        initDataView()

        initWaterMark()
        addAdsToView(mAdsBottom)
    }

    /**
     * Asks for the unlock dialog for a locked template. The ads callback in initAdapterListCollage
     * saves that template's category with Hawk before calling this.
     */
    private fun sendEventShowDialogAds() {
        val title = context?.resources!!.getString(R.string.txt_story_old)
        EventBus.getDefault().post(StoryEventShowUnlock(title, KeyAds.KEY_STORY))
    }

    /**
     * Sticky subscription: a sticky event posted before onStart registers is delivered at
     * registration. Only the panels that are currently visible refresh their items, and then the
     * timed template unlock is checked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventShowVideo(event: StoryPlayVideo) {
        if (view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)
                ?.checkViewVisible() == true
        ) {
            view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)!!
                .updateItemCate()
        }

        if (view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)
                ?.checkViewVisible() == true
        ) {
            view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                .updateItem()
        }

        if (view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_filter)?.visibility == View.VISIBLE) {
            view?.findViewById<FilterBeautyView>(R.id.storyFilterView)!!
                .updateItemCate()
        }

        checkTimeAds()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUnlockVideo(event: StoryUnlockVideo) {
        view?.findViewById<FilterBeautyView>(R.id.storyFilterView)?.unlockVideo(event.boolean)
        view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)
            ?.updateIsVideo(event.boolean)
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)
            ?.updateIsVideo(event.boolean)

        storyListLayoutCollageAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUnlockVip(event: StoryVip) {
        view?.findViewById<FilterBeautyView>(R.id.storyFilterView)
            ?.unlockVip(event.removeVideo)
        view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)
            ?.updateBuyVip(event.removeVideo)
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)
            ?.updateBuyVip(event.removeVideo)

        storyListLayoutCollageAdapter?.notifyDataSetChanged()
    }

    /**
     * A tap on the watermark close button is only forwarded to the host.
     */
    private fun initWaterMark() {
        view?.findViewById<RelativeLayout>(R.id.rlCloseWaterMark)?.setOnClickListener {
            listener?.onClickWaterMark()
        }
    }

    /**
     * Loading starts 300 ms later on the main thread, posted through the collage list view.
     * onSelect reuses this entry point for a newly chosen template.
     */
    private fun initDataView() {
        view?.findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)?.postDelayed(
            { prepareDataToView() },
            300,
        )
    }

    /**
     * Measures the canvas against the bottom bar container, then runs the readiness check.
     */
    private fun resizeViewEdit() {
        if ("STORY_TAB_COLLAGE" == mFrom) {
            calculateSizeScreenToView(view?.findViewById(R.id.story_act_main_layout_bottom)!!)
        } else {
            calculateSizeScreenToView(view?.findViewById(R.id.story_act_main_layout_bottom)!!)
        }
    }

    /**
     * The template and data object keys are required, because their non-null casts throw if either
     * one is missing. The sibling list may be absent, and "FROM" defaults to the story tab.
     */
    private fun getDataFromIntent() {
        val bundle = requireArguments()
        if (bundle != null) {
            mPhotoObject =
                bundle.getSerializable("STORY_PHOTO_OBJECT") as PhotoObject
            mFrom =
                bundle.getString("FROM", "STORY_TAB_STORY")
            mPositionTemplate =
                bundle.getInt("STORY_PHOTO_OBJECT_INDEX_ITEM")
            mDataPhotoObject =
                bundle.getSerializable("STORY_PHOTO_DATA_OBJECT") as DataPhotoObject
            mListDataPhoto =
                bundle.getSerializable("STORY_LIST_DATA_PHOTO") as ArrayList<DataPhotoObject>?
        }
    }

    /**
     * Sorts the template's layers by type. A photo layer gets a slot with its corners and a mask
     * URL, a frame layer gets a URL and an empty slot, and a text layer whose font file is not on
     * external storage queues that font. Then it starts every download. Each download callback
     * ends in checkSetDataStory, so whichever asset arrives last opens the canvas.
     */
    private fun prepareDataToView() {
        mListLayer = mDataPhotoObject!!.listLayer
        val sizeLayer = mListLayer!!.size
        if (sizeLayer > 0) {
            for (j in 0 until sizeLayer) {
                val layerObject = mListLayer!![j]
                // Photo layers need both start and end points, and the template needs category and
                // folderName. A missing one throws at the !!.
                if (layerObject.type == "photo") {
                    val coordinateStartObject = layerObject.point!!.startPoint
                    val startPoint =
                        Point(coordinateStartObject!!.x, coordinateStartObject.y)
                    val coordinateEndObject = layerObject.point!!.endPoint
                    val endPoint =
                        Point(coordinateEndObject!!.x, coordinateEndObject.y)
                    mArrayBitmapLayerPhoto.add(
                        StoryLayerPhotoData(
                            null,
                            startPoint,
                            endPoint,
                        ),
                    )
                    mListStringLayerPhoto.add(
                        genLink(
                            mDataPhotoObject!!.category!!,
                            mDataPhotoObject!!.folderName!!,
                            layerObject.imageMask!!,
                        ),
                    )
                }
                if (layerObject.type == "frame") {
                    mListStringFrame.add(
                        genLink(
                            mDataPhotoObject!!.category!!,
                            mDataPhotoObject!!.folderName!!,
                            layerObject.imageMask!!,
                        ),
                    )
                    mArrayBitmapFrame.add(null)
                }
                if (layerObject.type == "text") {
                    // Fonts already in the external font folder are never queued, so they do not
                    // hold back the readiness check.
                    if (!layerObject.textFont.isNullOrEmpty()) {
                        val linkFont: String
                        val pathFile =
                            File(
                                Environment.getExternalStorageDirectory().toString() +
                                        File.separator + ".G3_STORY_FONT" + File.separator +
                                        layerObject.textFont!!,
                            )
                        if (!pathFile.exists()) {
                            linkFont = genLinkFont(layerObject.textFont!!)
                            mListUrlFont.add(linkFont)
                            mListNameFont.add(layerObject.textFont!!)
                            mArrayFontDownload.add(false)
                        }
                    }
                }
            }
        }

        // add-photo icon bitmap
        val urlAdd = getURLForResource(R.drawable.ic_add_story_magic)
        // The add icon goes through the same Glide path as remote assets, using the resource URI
        // built by getURLForResource.
        sequentialFileImage(urlAdd) { bitmap: Bitmap ->
            mBmAdd = bitmap
            checkSetDataStory()
        }

        //bitmap frame
        val sizeFrame = mListStringFrame.size
        // posFrame and urlFrame are captured per iteration, so each callback knows which slot it
        // fills.
        if (sizeFrame > 0) {
            for (j in 0 until sizeFrame) {
                val posFrame = j
                val urlFrame = mListStringFrame[j]
                sequentialFileImage(urlFrame) { bitmap: Bitmap ->
                    if (mListStringFrame.getOrNull(posFrame) == urlFrame) {
                        mArrayBitmapFrame[posFrame] = bitmap
                        checkSetDataStory()
                    }
                }
            }
        }

        // bitmap layer photo
        val sizeLayerPhoto = mListStringLayerPhoto.size
        if (sizeLayerPhoto > 0) {
            for (j in 0 until sizeLayerPhoto) {
                val posLayerPhoto = j
                val urlLayerPhoto = mListStringLayerPhoto[j]
                // Same stale-result check as for frames, applied to the photo-layer masks.
                sequentialFileImage(urlLayerPhoto) { bitmap: Bitmap ->
                    if (mListStringLayerPhoto.getOrNull(posLayerPhoto) == urlLayerPhoto) {
                        mArrayBitmapLayerPhoto[posLayerPhoto].bmLayer = bitmap
                        checkSetDataStory()
                    }
                }
            }
        }

        //load font
        prepareLoadFont()
    }

    /**
     * Starts one download per queued font, passing the cached config's linkStart separately from
     * the font path. On success the font's flag turns true and readiness is checked again. A
     * single failed font shows a toast and closes the editor.
     */
    private fun prepareLoadFont() {
        val templateStoryResponse = TemplateStoryCacheData.mapListData!![TemplateStoryCacheData.currentConfig]!!
        val sizeFont = mListUrlFont.size
        if (sizeFont > 0) {
            for (j in 0 until sizeFont) {
                val posFont = j
                val downloadFont = StoryDownloadFont(
                    templateStoryResponse.linkStart!!,
                    mListUrlFont[j],
                    mListNameFont[j],
                    {
                        mArrayFontDownload[posFont] = true
                        checkSetDataStory()
                    }, {
                        Toast.show(R.string.story_txt_load_font_error)
                        onCloseScreen()
                    },
                )
                downloadFont.loadFont()
            }
        }
    }

    /**
     * The host must call this to receive save, watermark and close callbacks.
     */
    fun setListener(callBack: IStoryMainActivityView) {
        listener = callBack
    }

    /**
     * Loads any URL or resource URI as a bitmap, cached on disk. On failure a toast is shown and
     * loading is hidden; a failed template asset closes the editor.
     */
    private fun sequentialFileImage(path: String, onSuccess: (Bitmap) -> Unit) {
        // Glide.with(this) ties the request to the fragment's lifecycle. onLoadCleared does
        // nothing because the bitmap is handed on at once and kept in fields. The failure branch
        // checks the current lists, so a failing asset from a template that has already been
        // replaced does not close the editor, and a failed picked photo only shows a toast.
        Glide.with(this)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    onSuccess(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Toast.show(R.string.story_txt_load_image_error)
                    hideLoading()
                    if (path in mListStringFrame || path in mListStringLayerPhoto) {
                        onCloseScreen()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Joins linkStart, rootFolder, category, folder and file with %2F, the percent-encoded slash,
     * then appends the token. For example, rootFolder "Story", category "Love", folder "L1" and
     * file "m.png" give linkStart + "Story%2FLove%2FL1%2Fm.png" + token. The caller passes the
     * category as folderName and the template folder as folderItem.
     */
    private fun genLink(folderName: String, folderItem: String, fileName: String): String {

        val res = TemplateStoryCacheData.mapListData!![TemplateStoryCacheData.currentConfig]
        val newLink = StringBuilder()
        newLink.append(res!!.linkStart)
        newLink.append(res.rootFolder)
        newLink.append("%2F")
        newLink.append(folderName)
        newLink.append("%2F")
        newLink.append(folderItem)
        newLink.append("%2F")
        newLink.append(fileName)
        newLink.append(res.token)
        return newLink.toString()
    }

    /**
     * Unlike genLink, this has no linkStart prefix; StoryDownloadFont receives linkStart as its
     * own argument.
     */
    private fun genLinkFont(fontName: String): String {
        val res = TemplateStoryCacheData.mapListData!![TemplateStoryCacheData.currentConfig]
        return (res!!.rootFont + "%2F" + fontName + res.token)
    }

    /**
     * Tapping the empty area around the canvas closes the photo edit bar and deselects any
     * sticker.
     */
    private fun initCommon() {
        view?.findViewById<RelativeLayout>(R.id.story_act_main_root_layout)?.setOnClickListener {
            viewCenterStoryClick()
        }
    }

    private fun viewCenterStoryClick() {
        onBtnCloseEditBottomBarClick()
        setShowStickerTools(false)
    }

    /**
     * Posted so that the root, toolbar and bottom bar have real heights. The canvas gets the
     * leftover height, minus 90 dp when the ad strip shows, with 9:16 width. For example, root
     * 2000, toolbar 150 and bottom 250 leave 1600; minus 270 px (90 dp at density 3) gives 1330
     * high by 748 wide. If the width exceeds the screen, the width is clamped and the height set
     * to width × 16/9, so 1080 wide gives 1920 high.
     */
    private fun calculateSizeScreenToView(layoutBottom: View) {
        view?.findViewById<RelativeLayout>(R.id.rootViewEditStoryMain)?.post {
            val screenWidth = Screen.width * 1f
            val screenHeight = view?.findViewById<RelativeLayout>(R.id.rootViewEditStoryMain)!!.height * 1f
            mHeightView = screenHeight - view?.findViewById<RelativeLayout>(R.id.rlViewToolbarStory)!!.height - layoutBottom.height

            if (!StoryUtils.isPremium()) {
                mHeightView -= StoryUtils.convertDpToPixel(90f, requireContext())
            }

            mWidthView = mHeightView * 0.5625f
            if (mWidthView > screenWidth) {
                mWidthView = screenWidth
                mHeightView = screenWidth * 1.77777778f
            }

            view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_view)!!.layoutParams.width = mWidthView.toInt()
            view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_view)!!.layoutParams.height = mHeightView.toInt()

            // A height still at 1f means the view was not measured, so filling StoryView waits for
            // a later call.
            if (mHeightView != 1f) {
                showViewForEdit()
            }
        }
    }

    /**
     * Returns early until the add icon, every frame slot, every photo mask and every queued font
     * are present; an empty list never blocks. Setup happens once: isShowView is set before the
     * delayed text placement runs. That placement waits 300 ms because setCustomTextDefault reads
     * the sticker layout's size and the first frame's width.
     */
    private fun showViewForEdit() {
        if (!isShowView) {
            if (mBmAdd == null) {
                return
            }
            val sizeFrame = mListStringFrame.size
            if (sizeFrame > 0) {
                for (item in mArrayBitmapFrame) {
                    if (item == null) {
                        return
                    }
                }
            }
            val sizeLayerPhoto = mArrayBitmapLayerPhoto.size
            if (sizeLayerPhoto > 0) {
                for (item in mArrayBitmapLayerPhoto) {
                    if (item.bmLayer == null) {
                        return
                    }
                }
            }
            val sizeFont = mArrayFontDownload.size
            if (sizeFont > 0) {
                for (item in mArrayFontDownload) {
                    if (!item) {
                        return
                    }
                }
            }

            view?.findViewById<StoryView>(R.id.storyView)!!.setMainActivity(this)
            view?.findViewById<StoryView>(R.id.storyView)!!.setShouldResetDataPhoto(!fromClickItemCollage)
            view?.findViewById<StoryView>(R.id.storyView)!!.setData(
                mWidthView.toInt(),
                mHeightView.toInt(),
                mBmAdd,
                mBmFilter,
                mBmChangePhoto,
                mArrayBitmapFrame,
                mArrayBitmapLayerPhoto,
            )
            view?.findViewById<StoryView>(R.id.storyView)!!.setStoryViewTouch(view?.findViewById<StoryView>(R.id.storyView)!!, {})

            view?.findViewById<StoryView>(R.id.storyView)!!.postDelayed({
                setCustomTextDefault()
                hideLoading()
            }, 300)
            isShowView = true
        }
    }

    /**
     * Forwards each button of the photo edit bar to the matching handler below.
     */
    private fun initBottomBarEdit() {
        view?.findViewById<StoryBottomBarEditView>(R.id.layoutBottomBarEdit)?.setListenner(object :
            StoryBottomBarEditView.IStoryBottomBarEdit {
            override fun onChangeImageClick() {
                onBtnChangeImageClick()
            }

            override fun onFilterClick() {
                onBtnFilterClick()
            }

            override fun onAdjustmentClick() {
                onBtnAdjustmentClick()
            }

            override fun onCropClick() {
                onBtnCropClick()
            }

            override fun onRotateClick() {
                onBtnRotateClick()
            }

            override fun onFlipHClick() {
                onBtnFlipHClick()
            }

            override fun onFlipVClick() {
                onBtnFlipVClick()
            }

            override fun onZoomInClick() {
                onBtnZoomInClick()
            }

            override fun onZoomOutClick() {
                onBtnZoomOutClick()
            }

            override fun onCloseClick() {
                onBtnCloseEditBottomBarClick()
            }
        })
    }

    /**
     * Clears the selected photo's edit state in StoryView, then returns the bars to the normal
     * layout.
     */
    private fun onBtnCloseEditBottomBarClick() {
        view?.findViewById<StoryView>(R.id.storyView)?.resetDefault()
        hideBottomBarEdit()
    }

    private fun onBtnZoomOutClick() {
        view?.findViewById<StoryView>(R.id.storyView)?.zoomOut()
    }

    private fun onBtnZoomInClick() {
        view?.findViewById<StoryView>(R.id.storyView)?.zoomIn()
    }

    private fun onBtnFlipVClick() {
        showLoading()
        view?.findViewById<StoryView>(R.id.storyView)?.flipV()
        hideLoading()
    }

    private fun onBtnFlipHClick() {
        showLoading()
        view?.findViewById<StoryView>(R.id.storyView)?.flipH()
        hideLoading()
    }

    private fun onBtnRotateClick() {
        showLoading()
        view?.findViewById<StoryView>(R.id.storyView)?.rotate()
        hideLoading()
    }

    /**
     * Only opens when a photo is selected. Applying the crop, like the filter, waits for the ad
     * event under KEY_CROP, and closing the crop screen only hides it.
     */
    private fun onBtnCropClick() {
        val bitmap = view?.findViewById<StoryView>(R.id.storyView)?.currentBitmapPhotoSelected
        if (bitmap != null) {
            view?.findViewById<CropMagicView>(R.id.storyCropMagicScreen)?.setPathImage(bitmap)
            view?.findViewById<CropMagicView>(R.id.storyCropMagicScreen)?.visibility = View.VISIBLE
            view?.findViewById<CropMagicView>(R.id.storyCropMagicScreen)?.setCropListener(object :
                ICropListenner {
                override fun onApplyCrop(bitmap: Bitmap) {
                    keyDetailStory = KEY_CROP
                    bitmapDetail = bitmap
                    showInterstitial()
                }

                override fun onClose() {
                    hideCropView()
                }
            })
        }
    }

    private fun hideCropView() {
        view?.findViewById<CropMagicView>(R.id.storyCropMagicScreen)?.visibility = View.GONE
    }

    /**
     * The empty click listener makes the adjustment overlay consume taps so they do not reach the
     * canvas underneath. Its result waits for the ad event under KEY_ADJUSTMENT.
     */
    private fun onBtnAdjustmentClick() {
        val bitmap = view?.findViewById<StoryView>(R.id.storyView)?.currentBitmapPhotoSelected
        if (bitmap != null) {
            showAdjustmentScreen()
            view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)?.setOnClickListener {  }
            view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)
                ?.setBitmapOrigin(bitmap)
            view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)
                ?.setOnListenerAdjust(object : OnListenerAdjustView {
                    override fun onClickCancel() {
                        hideAdjustmentScreen()
                    }

                    override fun onClickApply(bitmapAfter: Bitmap?) {
                        bitmapDetail = bitmapAfter
                        keyDetailStory = KEY_ADJUSTMENT
                        showInterstitial()
                    }
                })
        }
    }

    /**
     * Only posts the ad request. Pending tool results are applied when a StoryEventAds arrives,
     * not here.
     */
    fun showInterstitial() {
        val eventGlobal = StoryShowAdsFull()
        EventBus.getDefault().post(eventGlobal)
    }

    private fun showAdjustmentScreen() {
        view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)?.visibility = View.VISIBLE
    }

    fun hideAdjustmentScreen() {
        view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)?.visibility = View.GONE
    }

    /**
     * The selected position is captured now, in clickFilter, so the filtered bitmap goes back to
     * the photo that was selected when the filter opened.
     */
    private fun onBtnFilterClick() {
        val bitmap = view?.findViewById<StoryView>(R.id.storyView)!!.currentBitmapPhotoSelected
        val pos = view?.findViewById<StoryView>(R.id.storyView)!!.currentPositionSelected
        if (bitmap != null) {
            clickFilter(bitmap, pos)
        }
    }

    /**
     * Picks one image to replace the currently selected photo slot.
     */
    private fun onBtnChangeImageClick() {
        choosePhoto(view?.findViewById<StoryView>(R.id.storyView)!!.currentPositionSelected)
    }

    private fun hideToolbarTop() {
        view?.findViewById<RelativeLayout>(R.id.rlViewToolbarStory)!!.visibility = View.GONE
    }

    private fun showToolbarTop() {
        view?.findViewById<RelativeLayout>(R.id.rlViewToolbarStory)!!.visibility = View.VISIBLE
    }

    /**
     * The main bar and the photo edit bar are exclusive: showing one hides the other.
     */
    private fun showBottomBar() {
        view?.findViewById<View>(R.id.layoutBottomBar)?.visibility = View.VISIBLE
        view?.findViewById<StoryBottomBarEditView>(R.id.layoutBottomBarEdit)?.visibility = View.GONE
    }

    private fun hideBottomBar() {
        view?.findViewById<View>(R.id.layoutBottomBar)?.visibility = View.GONE
    }

    /**
     * Wires the text panel to the sticker layer: new text stickers are added there and edited ones
     * updated in place. Confirming typed text reopens the style panel and closes the sticker
     * picker.
     */
    private fun initStickerTab() {
        listenerSticker()
        listenerStickerLayout()
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
            .setMOnAddTextToScreen(object : OnAddTextToScreen {
                override fun onAdd(sticker: TextSticker) {
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .addSticker(sticker)
                }

                override fun onUpdate(sticker: TextSticker) {
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .updateTextSticker(sticker)
                }
            })
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
            .setMOnTextFromInput(object : OnTextFromInput {
                override fun onApply(text: String, line: Int, align: MTAlignText) {
                    view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                        .showCustomText()
                    hideStickerTab()
                }

                override fun onClose() {
                    showNormalStateView()
                }

                override fun onShowViewInput() {
                }
            })
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
            .setMOnListenerBottomCustomText(object :
                OnListenerBottomCustomText {
                override fun onClickClose() {
                    showNormalStateView()
                    setShowStickerTools(false)
                }

                override fun onClickTick() {
                    showNormalStateView()
                    setShowStickerTools(false)
                }

                override fun onShowDialogVip() {
                    val title = context?.resources!!.getString(R.string.story_txt_text)
                    EventBus.getDefault().post(StoryEventShowUnlock(title, KeyAds.KEY_TEXT))
                }
            })
        view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)!!
            .visibleBottomLayout(true)
    }

    /**
     * Choosing a text sticker opens its style panel and closes any photo edit. Editing a text
     * sticker sets isFromEditText. Deleting clears mSticker only if it is the same instance (===),
     * and hides the text panel for text stickers.
     */
    private fun listenerSticker() {
        view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
            .setMOnListenerIconTool(object : OnListenerIconTool {
                override fun onChoose(sticker: Sticker) {
                    mSticker = sticker
                    onBtnCloseEditBottomBarClick()
                    if (sticker is TextSticker) {
                        isFromEditText = false
                        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                            .setCurrentTextSticker(sticker)
                        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                            .showCustomText()
                        hideStickerTab()
                    }
                }

                override fun onEdit(sticker: TextSticker) {
                    view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                        .initViewForUpdateText(sticker)
                    isFromEditText = true
                    hideStickerTab()
                }

                override fun onDelete(sticker: Sticker) {
                    if (mSticker === sticker) mSticker = null
                    if (sticker is TextSticker) {
                        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                            .hideCustomText()
                        hideStickerTab()
                    }
                }
            })
        view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
            .setOnTouchStickerListener(object :
                OnTouchStickerViewListener() {
                // Dragging a sticker hides both panels. Lifting reopens the style panel for the
                // chosen text sticker unless its text is being edited.
                override fun onTouchMove() {
                    super.onTouchMove()
                    hideStickerTab()
                    hideTextOnTab()
                }

                override fun onTouchUp() {
                    super.onTouchUp()
                    if (mSticker is TextSticker && !isFromEditText) {
                        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                            .showCustomText()
                    }
                }
            })
        view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
            .setMOnStickerViewLayoutListener(object : OnStickerViewLayoutListener {
                override fun onStartAddSticker() {
                    hideStickerTab()
                }

                override fun onFinishAddSticker() {
                }

                // A focus tap on a body sticker opens the focus screen with the original image and
                // its cut-out.
                override fun onStickerClickFocus(
                    bmOrigin: Bitmap,
                    bmCut: Bitmap,
                ) {
                    showFocusBodyView(bmOrigin, bmCut)
                }
            })
    }

    /**
     * The sticker panel's add-image and add-body buttons set the pick mode before requesting an
     * image, so the returning event knows what to build.
     */
    private fun listenerStickerLayout() {
        view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)!!
            .setOnListenerApply(object : OnListenerAddStickerView {
                override fun onClickClose() {
                    showNormalStateView()
                }

                override fun onClickApply() {
                    showNormalStateView()
                }

                override fun onChooseSticker(bitmap: Bitmap) {
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .addStickerFromBitmap(
                            bitmap,
                            255,
                        )
                }

                override fun onClickAddImage() {
                    // pick an image to add as a sticker
                    mModePickImage = 110
                    pickImage()
                }

                override fun showDialogLock() {
                    val title = context?.resources!!.getString(R.string.story_txt_sticker)
                    EventBus.getDefault().post(StoryEventShowUnlock(title, KeyAds.KEY_STICKER))
                }

                override fun onClickAddBody() {
                    // pick an image to cut a body sticker from
                    mModePickImage = 111
                    pickImage()
                }
            })
    }

    /**
     * The collage strip comes back with the main bar only in collage mode.
     */
    private fun checkFromShowBottomBar() {
        if ("STORY_TAB_COLLAGE" == mFrom) {
            showViewLayoutCollage()
        }
        showBottomBar()
    }

    /**
     * Builds the sticker picker from the base and online sticker URLs in StoryUtils.
     */
    private fun showStickerTab() {
        view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)!!
            .createView(StoryUtils.BASE_URL_STICKER, StoryUtils.URL_STICKER_ONLINE)
    }

    private fun hideStickerTab() {
        view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)?.hideStickerView()
    }

    private fun showTextOnTab() {
        setShowStickerTools(false)
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!.createView()
    }

    /**
     * isLocaleVn selects the first quote data file; every other locale gets the second. Both use
     * the same host and bucket prefix.
     */
    private fun setUrlQuoteForTextOn() {
        if (StickerAppUtils().isLocaleVn) {
            view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!.setUrl(
                ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/",
                "API%2FTextOnPhoto%2Fdata_vi.json?alt=media&token=YOUR_TOKEN_VI",
            )
        } else {
            view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!.setUrl(
                ContentHost.base() + "firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/",
                "API%2FTextOnPhoto%2Fdata_en.json?alt=media&token=YOUR_TOKEN_EN",
            )
        }
    }

    private fun hideTextOnTab() {
        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)?.hideCustomText()
    }

    /**
     * Public so other code can switch to the photo edit bar. It hides the main bar, deselects
     * stickers and closes both panels so only one tool set is visible.
     */
    fun showBottomBarEdit() {
        view?.findViewById<StoryBottomBarEditView>(R.id.layoutBottomBarEdit)?.visibility = View.VISIBLE
        hideBottomBar()
        setShowStickerTools(false)
        hideStickerTab()
        hideTextOnTab()
    }

    fun hideSelectSticker() {
        setShowStickerTools(false)
    }

    /**
     * Besides hiding the edit bar, this closes the sticker and text panels and restores the main
     * bar.
     */
    fun hideBottomBarEdit() {
        view?.findViewById<StoryBottomBarEditView>(R.id.layoutBottomBarEdit)?.visibility = View.GONE
        showNormalStateView()
    }

    /**
     * Opening the sticker picker also hides the collage strip, which checkFromShowBottomBar
     * restores when the picker closes.
     */
    private fun initBottomBar() {
        view?.findViewById<LinearLayout>(R.id.story_act_main_btn_sticker)!!.setOnClickListener {
            hideBottomBar()
            hideViewLayoutCollage()
            showStickerTab()
        }
        view?.findViewById<LinearLayout>(R.id.story_act_main_btn_text)!!.setOnClickListener { onTextBtnClick() }
    }

    private fun onTextBtnClick() {
        showTextOnTab()
    }

    private fun initToolbar() {
        view?.findViewById<LinearLayout>(R.id.llSaveStory)?.setOnClickListener {
            checkAndSave(
                view?.findViewById(
                    R.id.llSaveStory,
                ),
            )
        }
        view?.findViewById<LinearLayout>(R.id.story_act_main_btn_back)?.setOnClickListener { onBackPressed() }
    }

    /**
     * Shows the collage tab root and builds the strip only when sibling templates exist.
     */
    private fun showTabLayoutCollage() {
        view?.findViewById<LinearLayout>(R.id.story_act_main_layout_tab_root)?.visibility =
            View.VISIBLE
        initListViewLayoutCollage()
    }

    private fun hideTabLayoutCollage() {
        view?.findViewById<LinearLayout>(R.id.story_act_main_layout_tab_root)?.visibility =
            View.GONE
    }

    private fun initListViewLayoutCollage() {
        if (hasListDataPhotoLayoutCollage()) {
            showViewLayoutCollage()
            initAdapterListCollage()
        }
    }

    /**
     * One anonymous object serves both listener interfaces. Picking a template marks
     * fromClickItemCollage, closes the photo edit bar, moves the highlight, remembers the template
     * and reloads through onSelect. A locked template saves its category under "NAME_FOLDER_ADS"
     * with Hawk and asks for the unlock dialog.
     */
    private fun initAdapterListCollage() {
        val context: Context = requireContext()
        storyListLayoutCollageAdapter = StoryListLayoutCollageAdapter(context)
        storyListLayoutCollageAdapter?.setOnStoryPhotoListener(object :
            g3.libstoryui.reskin.OnStoryPhotoListener,
            OnStoryPhotoListener {
            override fun onSelectPhoto(
                position: Int,
                dataObject: DataPhotoObject,
                photoObject: PhotoObject,
                afterClick: () -> Unit,
            ) {
                fromClickItemCollage = true
                onBtnCloseEditBottomBarClick()
                mPositionTemplate = position
                listCollageSelectPosition(mPositionTemplate)
                mCurrentPhotoObject = dataObject
                onSelect(
                    mPositionTemplate,
                    dataObject,
                    photoObject,
                )
            }

            override fun onShowAds(position: Int, item: DataPhotoObject) {
                mCurrentPhotoObject = item
                Hawk.put("NAME_FOLDER_ADS", item.category)
                sendEventShowDialogAds()
            }

            override fun onSelectShowAll(
                listPhotoStory: List<DataPhotoObject>,
                folderName: String,
                photoObject: PhotoObject,
            ) {
            }
        })
        view?.findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)!!.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)!!.adapter =
            storyListLayoutCollageAdapter
        // The strip is filled only when both the parent object and the sibling list came from the
        // arguments. The initial highlight is set either way.
        if (mPhotoObject != null && mListDataPhoto != null) {
            storyListLayoutCollageAdapter!!.setData(
                mListDataPhoto!!,
                "",
                mPhotoObject!!,
            )
        }
        listCollageSelectPosition(mPositionTemplate)
    }

    /**
     * Keeps the adapter's highlighted item and the scroll position on the same index.
     */
    private fun listCollageSelectPosition(position: Int) {
        storyListLayoutCollageAdapter?.setCurrentPosition(position)
        view?.findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)?.scrollToPosition(position)
    }

    /**
     * Switching templates: resetData empties every asset list, the texts and the isShowView gate, and only
     * then are the new objects assigned and loading restarted.
     */
    private fun onSelect(
        position: Int,
        dataObject: DataPhotoObject,
        photoObject: PhotoObject,
    ) {
        // The loading cover stays up until the new template's assets are all present.
        showLoading()
        resetData()
        mDataPhotoObject = dataObject
        mPhotoObject = photoObject
        initDataView()
    }

    private fun showViewLayoutCollage() {
        view?.findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)?.visibility = View.VISIBLE
    }

    private fun hideViewLayoutCollage() {
        view?.findViewById<RecyclerView>(R.id.recyclerViewLayoutCollage)?.visibility = View.GONE
    }

    /**
     * An empty list counts the same as a missing one.
     */
    private fun hasListDataPhotoLayoutCollage(): Boolean {
        return mListDataPhoto != null && mListDataPhoto!!.size > 0
    }

    /**
     * Saving goes straight to saveImageStory; the clicked view is not used.
     */
    private fun checkAndSave(viewClicked: View?) {
        saveImageStory()
    }

    /**
     * Each press closes only the topmost open layer, in this order: filter, crop, adjustment, text
     * panel, sticker panel. isShown also checks ancestor visibility. With nothing open, a
     * confirmation dialog appears, and confirming it closes the editor through the host.
     */
    private fun onBackPressed() {
        if (view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_filter)!!.isShown) {
            view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_filter)!!.visibility =
                View.GONE
            return
        }

        if (view?.findViewById<CropMagicView>(R.id.storyCropMagicScreen)!!.isShown) {
            view?.findViewById<CropMagicView>(R.id.storyCropMagicScreen)!!.visibility = View.GONE
            return
        }

        if (view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)!!.isShown) {
            view?.findViewById<AdjustCustomView>(R.id.storyAdjustmentScreen)!!.visibility = View.GONE
            return
        }

        if (view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                .checkViewVisible()
        ) {
            setShowStickerTools(false)
            checkFromShowBottomBar()
            view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                .hideAllView()
            return
        }

        if (view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)!!
                .checkViewVisible()
        ) {
            setShowStickerTools(false)
            checkFromShowBottomBar()
            view?.findViewById<StickerLayoutCustomView>(R.id.storyLayoutStickerCustomView)!!
                .hideStickerView()
            return
        }

        DiaLogBackApp(requireContext()) { ok ->
            if (ok) onCloseScreen()
        }.show()
    }

    /**
     * The common way back to the normal state: both panels closed, and the main bar (plus the
     * strip in collage mode) shown.
     */
    private fun showNormalStateView() {
        hideStickerTab()
        hideTextOnTab()
        checkFromShowBottomBar()
    }

    /**
     * saveRealImage supplies the full-size photo bitmap. The sticker layer is rendered at that
     * size, scaled from StoryView's on-screen size, and drawn over it at the origin, followed by
     * the watermark. The result goes to the host and the template is recorded under mFrom.
     */
    private fun saveImageStory() {
        showLoading()

        view?.findViewById<StoryView>(R.id.storyView)?.saveRealImage { bmBGStory: Bitmap ->
            val canvas = Canvas(bmBGStory)
            val tmp = view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                .saveView(
                    bmBGStory.width,
                    bmBGStory.height,
                    view?.findViewById<StoryView>(R.id.storyView)!!.width,
                    view?.findViewById<StoryView>(R.id.storyView)!!.height,
                )
            if (tmp != null) {
                canvas.drawBitmap(tmp, 0f, 0f, null)
            }

            saveImageWaterMark(canvas, bmBGStory)
            updateSize(mWidthView.toInt(), mHeightView.toInt())
            listener?.onSaveBitmap(bmBGStory)

            if (mDataPhotoObject != null) {
                StoryDBManage.saveItemStory(mFrom, mDataPhotoObject!!)
            }
        }

        hideLoading()
    }

    /**
     * Skipped for premium users. Otherwise the icon is sized to 11.1% of the shorter side and
     * placed 4 dp in from the bottom-right corner. For 1080x1920 at density 3: icon 119 px, margin
     * 12, drawn at (949, 1789).
     */
    private fun saveImageWaterMark(
        canvas: Canvas,
        bmBGStory: Bitmap,
    ) {
        val isPremium = StoryUtils.isPremium()
        if (!isPremium) {
            val bmIcon = BitmapFactory.decodeResource(
                resources,
                R.drawable.water_mark,
            )
            val min = if (bmBGStory.width > bmBGStory.height) bmBGStory.height else bmBGStory.width
            val haft: Int = (min * 0.111).toInt()

            val bmIconReSize: Bitmap =
                BitmapUtils.getResizedBitmap(bmIcon, haft, haft)

            val margin = StoryUtils.convertDpToPixel(4f, requireContext()).toInt()
            canvas.drawBitmap(
                bmIconReSize,
                (bmBGStory.width - bmIconReSize.width - margin).toFloat(),
                (bmBGStory.height - bmIconReSize.height - margin).toFloat(),
                null,
            )
        }
    }

    /**
     * Hiding the tools also detaches the current text sticker from the text panel, so later style
     * changes cannot reach a deselected sticker.
     */
    private fun setShowStickerTools(isShow: Boolean) {
        if (!isShow) {
            view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                .setCurrentTextSticker(null)
        }
        view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)
            ?.setShowStickerTools(isShow)
    }

    private fun getURLForResource(resourceId: Int): String {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resourceId))
            .appendPath(resources.getResourceTypeName(resourceId))
            .appendPath(resources.getResourceEntryName(resourceId))
            .build()
            .toString()
    }

    /**
     * Called after each asset arrives. It measures again and retries the readiness check.
     */
    private fun checkSetDataStory() {
        resizeViewEdit()
    }

    private fun hideLoading() {
        view?.findViewById<View>(R.id.story_act_main_layout_loading)?.visibility = View.GONE
    }

    private fun showLoading() {
        view?.findViewById<View>(R.id.story_act_main_layout_loading)?.visibility = View.VISIBLE
    }

    /**
     * Template coordinates are in frame pixels, so they are scaled by canvas width over the first
     * frame's width. For example, a 1080-wide frame on a 748-wide canvas gives 0.6926. When this
     * runs, showViewForEdit has already made sure that frame is loaded; without frames the scale
     * stays 1.
     */
    private fun setCustomTextDefault() {
        var scale = 1f
        if (mArrayBitmapFrame.isNotEmpty()) {
            scale = (mWidthView.toInt() * 1F) / mArrayBitmapFrame[0]!!.width
        }

        val sizeLayer = mListLayer!!.size
        if (sizeLayer > 0) {
            for (j in 0 until sizeLayer) {
                val layerObject = mListLayer!![j]
                if (layerObject.type == "text") {
                    // Turns the two-character sequence backslash-n from the template data into a
                    // real line break.
                    var text = layerObject.textContent!!.replace("\\n", "\n")
                    var align: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
                    try {
                        if (layerObject.textAlign.equals("left", ignoreCase = true)) {
                            align = Layout.Alignment.ALIGN_NORMAL
                        } else if (layerObject.textAlign.equals("right", ignoreCase = true)) {
                            align = Layout.Alignment.ALIGN_OPPOSITE
                        }
                    } catch (e: Exception) {
                    }

                    var xLeft = layerObject.point!!.startPoint!!.x * scale
                    val yTop = layerObject.point!!.startPoint!!.y * scale
                    val xRight = layerObject.point!!.endPoint!!.x * scale
                    val yBottom = layerObject.point!!.endPoint!!.y * scale

                    val widhtDefault = xRight - xLeft
                    val heightDefault = yBottom - yTop

                    // Left-aligned text is pulled 10 px right and right-aligned text 10 px left
                    // relative to the box centre; centred text gets no shift.
                    val withDefaultForView = when (align) {
                        Layout.Alignment.ALIGN_NORMAL -> {
                            10
                        }
                        Layout.Alignment.ALIGN_OPPOSITE -> {
                            -10
                        }
                        Layout.Alignment.ALIGN_CENTER -> {
                            0
                        }
                        else -> {
                            0
                        }
                    }

                    // dx and dy run from the box centre to the sticker layout's centre, and are
                    // passed negated. For example, layout 748 wide and box 100..500 gives dx = 374
                    // − 300 = 74, so centred text is placed at −74 on the x axis.
                    val dx =
                        (view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                            .width / 2) - (xLeft + widhtDefault / 2) - withDefaultForView
                    val dy =
                        (view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                            .height / 2) - (yTop + heightDefault / 2)

                    val mTextSticker =
                        view?.findViewById<CustomTextLayoutTextOn>(R.id.storyLayoutTextOnCustomView)!!
                            .addCustomTextStickerToScreen(
                                text,
                                layerObject.textLine,
                                align,
                                layerObject.textSize,
                                ".G3_STORY_FONT",
                                layerObject.textFont,
                                layerObject.textColor,
                            )
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .addCustomTextSticker(
                            mTextSticker,
                            1f,
                            layerObject.rotate,
                            (-dx),
                            (-dy),
                        )
                }
            }
        }
        // Leaves no sticker selected after the template texts are placed.
        setShowStickerTools(false)
    }

    /**
     * Replaces one slot, then clears StoryView's edit state. On failure the shared loader shows a
     * toast and removes the cover.
     */
    private fun loadPhotoChoose(pathPhoto: String, positionInArray: Int) {
        showLoading()
        sequentialFileImage(pathPhoto) { bitmap: Bitmap ->
            hideLoading()
            view?.findViewById<StoryView>(R.id.storyView)!!
                .setPhotoWithPosition(bitmap, positionInArray)
            view?.findViewById<StoryView>(R.id.storyView)?.resetDefault()
        }
    }

    private fun loadPhotoChooseMulti(pathPhoto: List<String>) {
        loadImageSequence(0, pathPhoto.size, pathPhoto)
    }

    /**
     * Loads the picked images one at a time through callback recursion; image i replaces photo
     * slot i. A failed image shows a toast and is skipped. For example, with three paths, if the
     * second fails, slots 0 and 2 change and slot 1 keeps its photo. After the last one the cover
     * comes down and the edit state is reset.
     */
    private fun loadImageSequence(index: Int, max: Int, pathPhoto: List<String>) {
        if (index < max) {
            showLoading()
            Glide.with(this)
                .asBitmap()
                .load(pathPhoto[index])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        view?.findViewById<StoryView>(R.id.storyView)!!
                            .setPhotoWithPosition(resource, index)
                        loadImageSequence(index + 1, max, pathPhoto)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Toast.show(resources.getString(R.string.story_txt_load_image_error))
                        loadImageSequence(index + 1, max, pathPhoto)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            hideLoading()
            view?.findViewById<StoryView>(R.id.storyView)?.resetDefault()
        }
    }

    /**
     * Public entry for replacing the photo at a given slot; the position is kept until the picked
     * image comes back.
     */
    fun choosePhoto(pos: Int) {
        mPositionPhoto = pos
        // replace the photo at the selected position
        mModePickImage = 1
        pickImage()
    }

    /**
     * Opens the filter overlay on the selected photo and remembers its slot in positionFilter for
     * onEventShowAds.
     */
    private fun clickFilter(bitmap: Bitmap, pos: Int) {
        view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_filter)!!.visibility =
            View.VISIBLE
        view?.findViewById<FilterBeautyView>(R.id.storyFilterView)!!.setBitmapOrigin(bitmap,
            "",
            -1,
            StoryUtils.URL_BEAUTY_FILTER,
            StoryUtils.URL_PRAME_FILTER)

        positionFilter = pos
    }

    /**
     * Closing is left to the host; with no listener set, nothing happens.
     */
    private fun onCloseScreen() {
        listener?.onClose()
    }

    private fun resetData() {
        // Clearing isShowView lets showViewForEdit run again. mBmAdd is not cleared, so it does
        // not hold back the next readiness check while it reloads.
        isShowView = false
        Log.e("TTT", "resetData story magic view")
        mBmFilter = null
        mBmChangePhoto = null
        mListStringFrame.clear()
        mArrayBitmapFrame.clear()
        mListStringLayerPhoto.clear()
        mArrayBitmapLayerPhoto.clear()
        mListUrlFont.clear()
        mListNameFont.clear()
        mArrayFontDownload.clear()
        mPositionPhoto = 0
        // The template's texts go with it; the next template places its own.
        view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)?.let { layout ->
            layout.stickers.filterIsInstance<TextSticker>().forEach { layout.removeSticker(it) }
        }
    }

    /**
     * EventBus throws when the same subscriber is registered twice, so registration is checked
     * first on every start.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * The fragment stays subscribed from its first start until here, including while stopped. By
     * this point the view is gone, so the sticker clean-up in resetData finds no layout.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetData()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The picked paths arrive as a sticky event. Only mode 11 uses the whole list; every other
     * mode uses the first path, and sticker modes then restore the main bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventGetMultiImage(event: StoryEventGetMultiImage) {
        val listImagePath = event.listPathString
        if (!listImagePath.isNullOrEmpty()) {
            val path = listImagePath[0]
            when (mModePickImage) {
                // add sticker from image
                110 -> {
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .addStickerFromPath(path)
                    checkFromShowBottomBar()
                }

                // add body cut-out sticker
                111 -> {
                    showLoading()
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .cutBodyFromPath(path, false) { bmOrigin, bmBody ->
                            showFocusBodyView(bmOrigin, bmBody)
                            hideLoading()
                        }
                    checkFromShowBottomBar()
                }

                // replace several photos
                11 -> {
                    loadPhotoChooseMulti(listImagePath)
                }

                // replace one photo
                1 -> {
                    loadPhotoChoose(path, mPositionPhoto)
                }

                else -> {
                    sequentialFileImage(path) { }
                }
            }
        }
    }

    /**
     * Applies the pending tool result once the ad flow reports back. Crop and filter require
     * bitmapDetail to be non-null, while adjustment skips the write when it is null. The filter
     * result goes to the slot saved when the filter opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventShowAds(event: StoryEventAds) {
        when (keyDetailStory) {
            KEY_CROP -> {
                view?.findViewById<StoryView>(R.id.storyView)?.setCurrentBitmapPhotoSelected(bitmapDetail!!)
                view?.findViewById<StoryView>(R.id.storyView)?.invalidate()
                hideCropView()
            }
            KEY_ADJUSTMENT -> {
                if (bitmapDetail != null) {
                    view?.findViewById<StoryView>(R.id.storyView)?.setCurrentBitmapPhotoSelected(bitmapDetail!!)
                    view?.findViewById<StoryView>(R.id.storyView)?.invalidate()
                }
                hideAdjustmentScreen()
            }
            KEY_FILTER -> {
                view?.findViewById<RelativeLayout>(R.id.story_act_main_layout_filter)!!.visibility =
                    View.GONE
                view?.findViewById<StoryView>(R.id.storyView)!!.setPhotoFilterWithPosition(
                    bitmapDetail!!,
                    positionFilter,
                )
            }
        }
    }

    /**
     * The request goes out as an EventBus event for one image, and the answer returns through
     * onEventGetMultiImage, read against the mode set before this call.
     */
    private fun pickImage() {
        val intent = Intent(requireContext(), PickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")

        val eventPickMultiImage = StoryEventPickMultiImage()
        eventPickMultiImage.setNumberImage(1)
        EventBus.getDefault().post(eventPickMultiImage)
    }

    /**
     * Public entry for replacing several photos at once; the mode is set to 11 before the request
     * goes out.
     */
    fun pickMultiImage(numbersImage: Int) {
        mModePickImage = 11
        val eventPickMultiImage = StoryEventPickMultiImage()
        eventPickMultiImage.setNumberImage(numbersImage)
        EventBus.getDefault().post(eventPickMultiImage)
    }

    /**
     * Handles an activity result with the same mode dispatch as onEventGetMultiImage. It reads the
     * "KEY_GET_IMAGE" list and ignores results that are not RESULT_OK or carry no data.
     */
    private fun doSomeOperations(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                val listImage =
                    intent.extras!!.getStringArrayList("KEY_GET_IMAGE")
                if (listImage != null && listImage.isNotEmpty()) {
                    val path = listImage[0]
                    when (mModePickImage) {
                        // add sticker from image
                        110 -> {
                            view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                                .addStickerFromPath(
                                    path,
                                )
                            checkFromShowBottomBar()
                        }

                        // add body cut-out sticker
                        111 -> {
                            showLoading()
                            view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                                .cutBodyFromPath(path, false) { bmOrigin, bmBody ->
                                    showFocusBodyView(bmOrigin, bmBody)
                                    hideLoading()
                                }
                            checkFromShowBottomBar()
                        }

                        // replace several photos
                        11 -> {
                            loadPhotoChooseMulti(listImage)
                        }

                        // replace one photo
                        1 -> {
                            loadPhotoChoose(path, mPositionPhoto)
                        }

                        else -> {
                            sequentialFileImage(path) { }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the focus screen for a body cut-out. Cancel only hides it, and apply hides it and adds
     * the processed bitmap as a body sticker next to the original.
     */
    fun showFocusBodyView(
        bmOrigin: Bitmap,
        bmBody: Bitmap,
    ) {
        view?.findViewById<FocusBodyAndSkyView>(R.id.storyLayoutToStickerFocusBodyAndSkyView)!!
            .setTitle(g3.module.libstickermagic.R.string.mg_text_on_focus)
        view?.findViewById<FocusBodyAndSkyView>(R.id.storyLayoutToStickerFocusBodyAndSkyView)!!
            .setBitmapOrigin(
                bmOrigin,
                bmBody,
            )
        view?.findViewById<FocusBodyAndSkyView>(R.id.storyLayoutToStickerFocusBodyAndSkyView)!!
            .setListener(object : OnListenerApplySpiralFocus {
                override fun onClickCancel() {
                    view?.findViewById<FocusBodyAndSkyView>(R.id.storyLayoutToStickerFocusBodyAndSkyView)!!.visibility =
                        View.GONE
                }

                override fun onClickApply(bmAfter: Bitmap?, keyFilter: String) {
                    view?.findViewById<FocusBodyAndSkyView>(R.id.storyLayoutToStickerFocusBodyAndSkyView)!!.visibility =
                        View.GONE
                    view?.findViewById<StickerViewLayout>(R.id.storyToStickerViewLayout)!!
                        .addStickerBodyFromFocus(bmOrigin, bmAfter)
                }
            })
        view?.findViewById<FocusBodyAndSkyView>(R.id.storyLayoutToStickerFocusBodyAndSkyView)!!.visibility =
            View.VISIBLE
    }

    /**
     * Rechecks premium state and timed unlocks each time the editor returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        checkAndShowWatermarkImage()
        checkTimeAds()
    }

    /**
     * Asks TimeAdsManage about the remembered template, under the key "STORY_PHOTO_OBJECT" plus
     * its folder name, and redraws the strip only when the check returns true.
     */
    private fun checkTimeAds() {
        if (mCurrentPhotoObject != null) {
            if (TimeAdsManage.getInstance()
                    .checkShowUnlockAds(getItemNameCate(mCurrentPhotoObject?.folderName!!))) {
                storyListLayoutCollageAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun getItemNameCate(nameFolderAds: String) =
        "STORY_PHOTO_OBJECT" + nameFolderAds

    /**
     * The host implements these three callbacks: receiving the finished bitmap, handling a
     * watermark tap, and closing the editor.
     */
    interface IStoryMainActivityView {
        fun onSaveBitmap(bitmap: Bitmap)
        fun onClickWaterMark()
        fun onClose()
    }

    private fun initBackDialog() {}

    /**
     * The values keyDetailStory takes, naming which tool result onEventShowAds should apply.
     */
    companion object {
        const val KEY_NONE = "NONE"
        const val KEY_CROP = "KEY_CROP"
        const val KEY_FILTER = "KEY_FILTER"
        const val KEY_ADJUSTMENT = "KEY_ADJUSTMENT"
    }
}
