/*
 * Hosts a double-exposure editor that draws an original bitmap under a downloaded overlay bitmap.
 * The user picks the overlay from folder and item lists, chooses a blend mode and an opacity, and
 * can limit the effect to a cut-out body. The first createView call does all the wiring: it builds
 * the lists, the mode buttons and the drawing area, then loads the catalog from the Hawk cache or
 * the server into mListFolder and mListItem, which both adapters share by reference. Item taps
 * load an image through Glide into DeView. The host hears about apply, back and locked items
 * through DoubleExposureViewListener, and answers locks through unlockVideo or unlockVip.
 */
package g3.magic.module.doubleexposure.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.magic.module.doubleexposure.R
import g3.magic.module.doubleexposure.adapter.DoubleExposureFolderHorizontalAdapter
import g3.magic.module.doubleexposure.adapter.DoubleExposureItemAdapter
import g3.magic.module.doubleexposure.appinterface.DoubleExposureOnClickFolder
import g3.magic.module.doubleexposure.apputils.DoubleExposureAppUtils
import g3.magic.module.doubleexposure.apputils.DoubleExposureConstants
import g3.magic.module.doubleexposure.entities.DoubleExposureFolderModel
import g3.magic.module.doubleexposure.entities.DoubleExposureItemModel
import g3.magic.module.doubleexposure.entities.DoubleExposureResponseModel
import g3.magic.module.doubleexposure.retrofit.remote.DoubleExposureDataFactory
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import nv.module.changebackgroundsdk.activity.base.BaseRx
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Needs an Activity context, because several methods cast context to Activity for display metrics,
 * runOnUiThread and toasts. The AttributeSet parameter is non-null, so the view is built by XML
 * inflation.
 */
class DoubleExposureView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * Assigned on the first createView; the body cut-out and the drawing-area ratio are both taken
     * from this bitmap.
     */
    private lateinit var mBitmapOrigin: Bitmap
    /**
     * Stays null until the first switch to Only Body finishes its cut. After that it is reused, so
     * the cut runs at most once per view.
     */
    private var mBitmapPeople: Bitmap? = null
    private lateinit var mDeLayoutAllBody: RelativeLayout
    private lateinit var mDeLayoutApply: RelativeLayout
    private lateinit var mDeLayoutClose: RelativeLayout
    private lateinit var mDeLayoutCloseSetting: ImageView
    private lateinit var mDeLayoutDraw: LinearLayout
    private lateinit var mDeLayoutLoading: RelativeLayout
    private lateinit var mDeLayoutRv: LinearLayout
    private lateinit var mDeLayoutSetting: LinearLayout
    private lateinit var mDeRvFolder: RecyclerView
    private lateinit var mDeRvItem: RecyclerView
    private lateinit var mDeSeekBarAlpha: SeekBar
    private lateinit var mDeTvAllImage: TextView
    private lateinit var mDeTvOnlyBody: TextView
    private lateinit var mDeTvValueAlpha: TextView
    private lateinit var mDeViewFilter: DeView
    private lateinit var mDoubleExposureItemAdapter: DoubleExposureItemAdapter
    private var mDoubleExposureViewListener: DoubleExposureViewListener? = null
    private var mFaceSemiBold: Typeface? = null
    private var mFaceSemiRegular: Typeface? = null
    /**
     * Cell height and width handed to DoubleExposureItemAdapter; createView computes them before
     * initRvItem runs.
     */
    private var mHItem = 0
    private var mWItem = 0
    /**
     * Guards createView so the wiring happens once. Later calls only show the root again and
     * reload if no folders are loaded.
     */
    var mIsViewCreated = false
    private lateinit var mLayoutRoot: RelativeLayout
    /**
     * Last item position used to sync the folder list. It is compared so that repeated scroll
     * callbacks for the same folder do not highlight its title again.
     */
    private var mPosFolderDefault = 0
    private lateinit var mViewBottom: RelativeLayout
    /**
     * mListFolder and mListItem are handed to the adapters as these same objects, so readDataDE
     * refills them in place rather than replacing them.
     */
    private var mListFolder = ArrayList<DoubleExposureFolderModel>()
    private var mListItem = ArrayList<DoubleExposureItemModel>()
    /**
     * Only used in getDataFromServerOrHawk to check the connection before a server request.
     */
    private val mNetworkConnectivity: NetworkConnectivity
    /**
     * Starts at the companion's CURSOR_ALL_IMAGE, but the tab handlers compare it against the
     * DoubleExposureConstants values.
     */
    private var mStateOfCursor = CURSOR_ALL_IMAGE
    /**
     * Base URL and path for the catalog request. Both are stored only on the first createView and
     * passed separately to DoubleExposureDataFactory.
     */
    var BASE_URL_DE = ""
    var URL_DE_ONLINE = ""

    init {
        mNetworkConnectivity = NetworkConnectivity(AppExecutors(), context)

        // Inflates with attach set to true, so findViewById works right after construction;
        // backDoubleEx relies on this before createView has run.
        LayoutInflater.from(context).inflate(R.layout.de_activity_main, this, true)

        // Hawk has to be ready before getDataFromServerOrHawk reads or writes the cached response
        // and the load counter.
        Hawk.init(context).build()

    }

    /**
     * Position and title of the last locked item tapped, recorded before the lock dialog is
     * requested. updateItemCate uses them after an unlock; -1 and an empty title mean none has
     * been tapped yet.
     */
    private var positionAds = -1
    private var nameFolderAds = ""

    fun setDoubleExposureViewListener(callback: DoubleExposureViewListener) {
        mDoubleExposureViewListener = callback
    }

    /**
     * Highlights the None button with a white tint; it runs at setup and whenever clickNone clears
     * the overlay.
     */
    private fun noneSelect() {
        findViewById<View>(R.id.deLayoutNone).setBackgroundResource(R.drawable.custom_bg_none_select)
        (findViewById<View>(R.id.deLayoutNone) as ImageView).setColorFilter(context.resources.getColor(R.color.white))
    }

    /**
     * Called when an item is tapped, so the None button no longer looks active.
     */
    private fun noneUnSelect() {
        findViewById<View>(R.id.deLayoutNone).setBackgroundResource(R.drawable.custom_bg_none)
        (findViewById<View>(R.id.deLayoutNone) as ImageView).setColorFilter(context.resources.getColor(R.color.color_tint_none))
    }

    /**
     * Sizes the view to 11.111% of the screen width, both ways. On a 1080-pixel-wide screen, 1080
     * * 11.111 / 100 = 119.99, which truncates to 119, giving a 119 x 119 square.
     */
    private fun updateSizeView(view: View) {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val size = (dm.widthPixels * 11.111 / 100).toInt()

        view.layoutParams.width = size
        view.layoutParams.height = size / 1
    }

    /**
     * Sets up the editor for bitmapOrigin on the first call. Every later call skips all wiring and
     * ignores its arguments, so a new bitmap or URL passed then is not used.
     */
    fun createView(bitmapOrigin: Bitmap, baseUrl: String, urlDe: String) {
        // Runs on every call, before the guard, so the None button is resized again each time.
        updateSizeView(findViewById(R.id.deLayoutNone))
        if (!mIsViewCreated) {
            mIsViewCreated = true
            BASE_URL_DE = baseUrl
            URL_DE_ONLINE = urlDe

            // On a 1080-pixel-wide display, 1080 * 0.111 = 119.88, so mWItem is 119 and mHItem is
            // 119 * 1.25 = 148.75, truncated to 148.
            mWItem = (DoubleExposureAppUtils.displayMetrics.let { it.widthPixels } * 0.111).toInt()
            mHItem = (mWItem * 1.25f).toInt()

            mLayoutRoot = findViewById(R.id.deLayoutRoot)
            // The empty listener makes the root clickable, so taps on blank areas are consumed
            // here instead of reaching views underneath.
            mLayoutRoot.setOnClickListener {  }

            mDeLayoutLoading = mLayoutRoot.findViewById(R.id.deLayoutLoading)
            // Likewise makes the loading overlay swallow taps while it is shown.
            mDeLayoutLoading.setOnClickListener {  }


            mLayoutRoot.visibility = View.VISIBLE

            mBitmapOrigin = bitmapOrigin

            mViewBottom = mLayoutRoot.findViewById(R.id.deLayoutBottom)

            mDeLayoutClose = mLayoutRoot.findViewById(R.id.deLayoutClose)
            // Close first runs the back logic (closing settings or notifying the host), then
            // clears the selected overlay.
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mDeLayoutClose, object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    clickBackButton()
                    clickNone()
                }
            })
            mDeLayoutApply = mLayoutRoot.findViewById(R.id.deLayoutApply)
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mDeLayoutApply, object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // Hands the host the bitmap DeView renders with the current filter; the
                    // listener may get null, per the interface. The overlay is then cleared.
                    mDoubleExposureViewListener?.onClickApply(mDeViewFilter.saveBitmapWidthFilter())
                    clickNone()
                }
            })

            mFaceSemiBold = ResourcesCompat.getFont(context, R.font.segoe_ui_semibold)
            mFaceSemiRegular = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)

            mDeTvAllImage = mLayoutRoot.findViewById(R.id.deTvAllImage)
            // Switches to whole-image mode only if it is not already active: it swaps fonts and
            // colors, moves the cursor indicator and tells DeView to drop body masking.
            mDeTvAllImage.setOnClickListener(OnClickListener {
                if (mStateOfCursor != DoubleExposureConstants.CURSOR_ALL_IMAGE) {
                    mStateOfCursor = DoubleExposureConstants.CURSOR_ALL_IMAGE
                    mDeTvAllImage.typeface = mFaceSemiBold
                    mDeTvOnlyBody.typeface = mFaceSemiRegular
                    mDeTvAllImage.setTextColor(context.resources.getColor(R.color.double_color_all))
                    mDeTvOnlyBody.setTextColor(context.resources.getColor(R.color.double_color_only))
                    findViewById<View>(R.id.deCursorAllImage).visibility = VISIBLE
                    findViewById<View>(R.id.deCursorOnlyBody).visibility = GONE
                    mDeViewFilter.setApplyBody(false)
                }
            })
            mDeTvOnlyBody = mLayoutRoot.findViewById(R.id.deTvOnlyBody)
            // Registered after the All Image listener, but both only run on click, when both text
            // views are assigned.
            mDeTvOnlyBody.setOnClickListener(OnClickListener {
                if (mStateOfCursor != DoubleExposureConstants.CURSOR_ONLY_BODY) {
                    mStateOfCursor = DoubleExposureConstants.CURSOR_ONLY_BODY
                    mDeTvAllImage.typeface = mFaceSemiRegular
                    mDeTvOnlyBody.typeface = mFaceSemiBold
                    mDeTvAllImage.setTextColor(context.resources.getColor(R.color.double_color_only))
                    mDeTvOnlyBody.setTextColor(context.resources.getColor(R.color.double_color_all))
                    findViewById<View>(R.id.deCursorAllImage).visibility = GONE
                    findViewById<View>(R.id.deCursorOnlyBody).visibility = VISIBLE
                    // The cut runs only the first time. The loading overlay stays up until the
                    // CutBodySDK callback stores the body bitmap and hands it to DeView.
                    if (mBitmapPeople == null) {
                        DoubleExposureAppUtils.fadeInView(mDeLayoutLoading)
                        val sdk = CutBodySDK(context) { bm: Bitmap ->
                            mBitmapPeople = bm
                            mDeViewFilter.setBitmapPeople(mBitmapPeople)
                            DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
                        }
                        sdk.onCreate(mBitmapOrigin)
                    }
                    // Body mode is set at once; on the first switch the body bitmap reaches DeView
                    // later, through the callback above.
                    mDeViewFilter.setApplyBody(true)
                }
            })

            // None starts selected, since no overlay has been chosen yet.
            noneSelect()
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther((findViewById(R.id.deLayoutNone)), object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    clickNone()
                }
            })


            mDeLayoutAllBody = mLayoutRoot.findViewById(R.id.deLayoutAllBody)
            mDeLayoutRv = mLayoutRoot.findViewById(R.id.deLayoutRv)

            // Both lists need mLayoutRoot, and initRvItem needs mWItem and mHItem computed above.
            initRvFolder()
            initRvItem()


            // DeView must be assigned before initMode, because initMode ends with selectMode,
            // which sends the first blend mode to it.
            mDeViewFilter = mLayoutRoot.findViewById(R.id.deViewFilter)
            mDeViewFilter.setBitmapOrigin(mBitmapOrigin)

            // SIZE: REAL RATIO DRAW
            mDeLayoutDraw = mLayoutRoot.findViewById(R.id.deLayoutDraw)
            // Fits the bitmap's ratio inside the drawing area once that area has been measured.
            // Example: a 1000 x 2000 bitmap in a 1080 x 1500 area gives heightNew = 2160 > 1500,
            // so the width becomes 1080 / 1.44 = 750 and the result is 750 x 1500. A 2000 x 1000
            // bitmap gives heightNew = 540, so the result is 1080 x 540.
            mDeLayoutDraw.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once so the size is computed only on the first layout pass.
                    mDeLayoutDraw.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = bitmapOrigin.width.toFloat()
                    val height = bitmapOrigin.height.toFloat()
                    var sizeWidth = mDeLayoutDraw.width.toFloat()
                    var sizeHeight = mDeLayoutDraw.height.toFloat()

                    val heightNew = height * (sizeWidth / width)

                    if (heightNew > sizeHeight) {
                        sizeWidth /= heightNew / sizeHeight
                    } else {
                        sizeHeight = heightNew
                    }
                    mDeViewFilter.setSizeFilterView(sizeWidth.toInt(), sizeHeight.toInt())
                }
            })

            // Must come before showLayoutSetting, which touches mDeLayoutSetting and
            // mDeLayoutCloseSetting; initMode assigns those lateinit fields, and reading them
            // earlier would throw.
            initMode()
            showLayoutSetting(false)


            // Last, because loading needs the adapters and the loading overlay to be assigned.
            checkGetData()
        } else {
            recallStickerViewWhenInitSuccess()
        }
    }

    /**
     * Re-entry path: the views already exist, so only visibility and an empty catalog are handled.
     */
    private fun recallStickerViewWhenInitSuccess() {
        mLayoutRoot.visibility = View.VISIBLE
        checkGetData()
    }

    /**
     * Lets TimeAdsManage check each item's lock timing by its title, once per item after every
     * catalog load.
     */
    private fun checkTimeAds() {
        if (mListItem.size > 0) {
            for (item in mListItem) {
                TimeAdsManage.getInstance().checkShowUnlockAds(item.title)
            }
        }
    }

    /**
     * Records the locked folder's title with a timestamp, then has the item adapter refresh
     * positionAds (-1 if no locked item was tapped). The isInitialized check allows calls before
     * createView.
     */
    fun updateItemCate() {
        if (nameFolderAds.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }

        if (::mDoubleExposureItemAdapter.isInitialized) mDoubleExposureItemAdapter.updateItemCate(positionAds)
    }

    /**
     * Stores the reward result in a shared DoubleExposureConstants flag, then refreshes the last
     * locked item.
     */
    fun unlockVideo(isRewarded: Boolean) {
        DoubleExposureConstants.isUnLockAds = isRewarded
        updateItemCate()
    }

    /**
     * Stores the premium state in a shared DoubleExposureConstants flag, then refreshes the last
     * locked item.
     */
    fun unlockVip(isVip: Boolean) {
        DoubleExposureConstants.isPremium = isVip
        updateItemCate()
    }

    private lateinit var mDoubleExposureFolderHorizontalAdapter: DoubleExposureFolderHorizontalAdapter

    /**
     * Set to true by any scroll of the item list and to false by a folder tap. The item adapter's
     * folder-sync callback only acts while it is true.
     */
    private var mIsScrollFolder = false
    private fun initRvFolder() {
        mDeRvFolder = mLayoutRoot.findViewById(R.id.deRvFolder)

        mDoubleExposureFolderHorizontalAdapter =
            DoubleExposureFolderHorizontalAdapter(mListFolder as ArrayList<DoubleExposureFolderModel>)

        mDoubleExposureFolderHorizontalAdapter.setOnFolderClick(object : DoubleExposureOnClickFolder {
            // A folder tap turns off item-driven folder sync and highlights the tapped folder's
            // title.
            override fun onClickFolder(pos: Int, nameFolder: String) {
                mIsScrollFolder = false
                mDoubleExposureFolderHorizontalAdapter.notifyItemTitle(pos)
            }

            // Jumps the item list to a folder. Position 0 goes to the top. Otherwise it takes the
            // first item whose positionFolderParent matches and scrolls three past it if that
            // index exists, else to the item itself. Example: a first match at 10 in 50 items
            // scrolls to 13. With no match, nothing scrolls.
            override fun scrollPosition(position: Int) {
                if (position == 0) {
                    mDeRvItem.let { it.scrollToPosition(0) }
                } else {
                    var sizeItem = 0
                    if (mListItem != null && mListItem.size > 0) {
                        sizeItem = mListItem.size
                        for (i in 0 until sizeItem) {
                            if (mListItem[i].positionFolderParent == position) {
                                if (i + 3 < mListItem.size) {
                                    mDeRvItem.let { it.scrollToPosition(i + 3) }
                                } else {
                                    mDeRvItem.let { it.scrollToPosition(i) }
                                }
                                break
                            }
                        }
                    }
                }
            }
        })

        mDeRvFolder.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mDeRvFolder.adapter = mDoubleExposureFolderHorizontalAdapter

    }

    private fun initRvItem() {
        mDeRvItem = mLayoutRoot.findViewById(R.id.deRvItem)
        // Callbacks in order: item tap (loads the overlay), folder sync for a position, a tap that
        // opens the settings panel, and a locked-item tap.
        mDoubleExposureItemAdapter = DoubleExposureItemAdapter(mListItem, mWItem, mHItem, { pos: Int, item: DoubleExposureItemModel ->
            noneUnSelect()
            loadImage(pos, item.linkImage)
        }, { pos: Int ->

            if (mIsScrollFolder) {

                val baseRx = BaseRx()
                // Scans the items on an io thread and emits positionFolderParent for every item
                // equal to pos, so each emitted folderPos equals pos. The emitter never completes;
                // results are handled on the main thread.
                baseRx.composite.add(

                    Observable.create { emitter: ObservableEmitter<Int> ->
                        if (mListItem != null && mListItem.size > 0) {
                            val sizeItem = mListItem.size
                            for (i in 0 until sizeItem) {
                                if (mListItem[i]
                                        .positionFolderParent == pos
                                ) {
                                    i.let {
                                        mListItem[i]
                                            .positionFolderParent
                                            .let { it1 -> emitter.onNext(it1) }
                                    }
                                }
                            }
                        }
                    }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnComplete {

                        }
                        .subscribe(
                            Consumer<Int> { folderPos ->
                                Log.d(
                                    "LOC_VP",
                                    "subscribe"
                                )
                                (context as Activity).runOnUiThread {
                                    // Only highlights the folder title when pos differs from the
                                    // last synced one, so repeated callbacks within one folder do
                                    // nothing but scroll.
                                    if (mPosFolderDefault != pos) {
                                        mDoubleExposureFolderHorizontalAdapter
                                            .notifyItemTitle(folderPos)
                                    }
                                    mPosFolderDefault = pos
                                    mDeRvFolder.let {
                                        it.scrollToPosition(folderPos)
                                    }


                                }
                                // Ends this one-off subscription after the first value is handled,
                                // so later matches from the same scan are dropped.
                                baseRx.composite.dispose()
                            },
                            Consumer<Throwable> { throwable ->
                            }
                        )
                )

            }

        },
            { item: DoubleExposureItemModel ->
                showLayoutSetting(true)
            },
            { pos: Int, item: DoubleExposureItemModel ->

                positionAds = pos
                // Remembered so that updateItemCate can refresh this item and save its title's
                // unlock time once the host reports an unlock.
                nameFolderAds = item.title

                mDoubleExposureViewListener?.onShowDialogLock()
            })

        mDeRvItem.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mDeRvItem.adapter = mDoubleExposureItemAdapter

        // Added after the adapter is set; from then on any item-list scroll re-enables folder
        // sync.
        scrollBackground()
    }

    /**
     * Filled by initMode in the order of R.array.de_name_mode, so index i in both lists is mode i,
     * as selectMode and setModeFromPosition expect.
     */
    private var mArrayBgMode = ArrayList<RelativeLayout>()
    private var mArrayTvMode = ArrayList<TextView>()
    /**
     * Starts at 1, which setModeFromPosition maps to SCREEN.
     */
    private var mCurrentPosMode = 1
    private fun initMode() {
        mDeLayoutSetting = mLayoutRoot.findViewById(R.id.deLayoutSetting)
        mDeLayoutCloseSetting = mLayoutRoot.findViewById(R.id.deLayoutCloseSetting)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mDeLayoutCloseSetting, object : OnCustomClickListener {
            override fun onCustomClick(v: View, event: MotionEvent) {
                showLayoutSetting(false)
            }
        })

        mDeSeekBarAlpha = mLayoutRoot.findViewById(R.id.deSeekBarAlpha)
        mDeTvValueAlpha = mLayoutRoot.findViewById(R.id.deTvValueAlpha)
        // Progress is shown as text and passed straight to DeView as the overlay opacity.
        mDeSeekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mDeTvValueAlpha.text = progress.toString()
                mDeViewFilter.setOpacityFilterBitmap(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        var view: View
        val layoutMode = mLayoutRoot.findViewById<View>(R.id.deLayoutMode) as LinearLayout

        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflates one de_item_mode row per name in R.array.de_name_mode and appends it to
        // deLayoutMode.
        val arrMode = context.resources.getStringArray(R.array.de_name_mode)
        var i = 0
        val size = arrMode.size - 1
        while (i <= size) {
            // The loop variable is copied so each click listener keeps its own row index.
            val pos = i
            view = mInflater.inflate(R.layout.de_item_mode, null)

            val mLayoutClick = view.findViewById<RelativeLayout>(R.id.deBgClick)
            val mLayoutBgMode = view.findViewById<RelativeLayout>(R.id.deBgMode)
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mLayoutClick, object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // Tapping the mode that is already active does nothing.
                    if (mCurrentPosMode != pos) {
                        mCurrentPosMode = pos
                        selectMode(pos)
                    }

                }
            })
            val nameMode = view.findViewById<TextView>(R.id.deTvNameMode)
            // Both text views in a row get the same name; only nameMode is restyled on selection.
            val nameModeFake = view.findViewById<TextView>(R.id.deTvNameModeFake)
            nameMode.text = arrMode[i]
            nameModeFake.text = arrMode[i]
            mArrayBgMode.add(mLayoutBgMode)
            mArrayTvMode.add(nameMode)
            layoutMode.addView(view)
            i++
        }
        // Applies the starting mode without the click guard, which sets the first highlight and
        // DeView's blend mode.
        selectMode(mCurrentPosMode)
    }

    /**
     * Hides and zeroes the alpha of every background and sets every label to regular text, then
     * highlights only pos and sends the matching blend mode to DeView. pos must be a valid index
     * in both arrays.
     */
    private fun selectMode(pos: Int) {
        for (bg in mArrayBgMode) {
            bg.visibility = View.INVISIBLE
            bg.alpha = 0f
        }

        for (tv in mArrayTvMode) {
            tv.typeface = mFaceSemiRegular
            tv.setTextColor(context.resources.getColor(R.color.double_color_only))
        }
        mArrayTvMode[pos].typeface = mFaceSemiBold
        mArrayTvMode[pos].setTextColor(context.resources.getColor(R.color.white))
        animBgModeSelect(pos)

        mDeViewFilter.setPorterDuffModeFilterBitmap(setModeFromPosition(pos))
    }

    /**
     * Maps mode positions 0 to 5 to OVERLAY, SCREEN, LIGHTEN, ADD, MULTIPLY and DARKEN; any other
     * position falls back to SCREEN.
     */
    private fun setModeFromPosition(pos: Int): PorterDuff.Mode {
        return when (pos) {
            0 -> {
                PorterDuff.Mode.OVERLAY
            }
            1 -> {
                PorterDuff.Mode.SCREEN
            }
            2 -> {
                PorterDuff.Mode.LIGHTEN
            }
            3 -> {
                PorterDuff.Mode.ADD
            }
            4 -> {
                PorterDuff.Mode.MULTIPLY
            }
            5 -> {
                PorterDuff.Mode.DARKEN
            }
            else -> {
                PorterDuff.Mode.SCREEN
            }
        }
    }

    /**
     * Makes the chosen background visible, then fades its alpha from 0 to 1 over 200 ms.
     */
    private fun animBgModeSelect(pos: Int) {
        mArrayBgMode[pos].visibility = View.VISIBLE
        ViewAnimator
            .animate((mArrayBgMode[pos]))
            .alpha(0f, 1f)
            .duration(200)
            .start()
    }

    /**
     * Back closes the settings panel if it is open; otherwise it tells the host. Exceptions such
     * as reading the lateinit panel before createView are only logged.
     */
    fun clickBackButton() {
        try {
            if (mDeLayoutSetting.visibility == VISIBLE) {
                showLayoutSetting(false)
            } else {
                mDoubleExposureViewListener?.onClickBack()
            }
        } catch (e: Exception) {
            Log.e("TAG", e.toString())
        }
    }

    private var mCurrentPositionItem = -1
    /**
     * Clears the chosen overlay: resets the item index to -1, clears the adapter selection,
     * removes DeView's filter bitmap and highlights None.
     */
    fun clickNone() {
        mCurrentPositionItem = -1
        mDoubleExposureItemAdapter.setClickNone()
        mDeViewFilter.setNullFilterBitmap()
        noneSelect()
    }

    /**
     * Loading is skipped once folders exist, so reopening a populated view does not touch the
     * cache, the counter or the network.
     */
    private fun checkGetData() {
        if (mListFolder.isEmpty()) {
            getDataFromServerOrHawk()
        }
    }

    // Cached data is used between online reloads; the server is queried when the counter is 0 or nothing is cached
    private fun getDataFromServerOrHawk() {
        val countLoadDataOnline: Int? = Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_DE", 0)
        val doubleExposureResponseFromHawk: DoubleExposureResponseModel? =
            Hawk.get("HAWK_CACHE_DATA_DE", null)
        // A cached catalog is shown at once, even when a server refresh follows.
        if (doubleExposureResponseFromHawk != null) {
            readDataDE(doubleExposureResponseFromHawk)
        }
        if (countLoadDataOnline == 0 || doubleExposureResponseFromHawk == null) {
            mNetworkConnectivity.checkInternetConnection { isConnected: Boolean ->
                (context as Activity).runOnUiThread {
                    if (isConnected) {
                        getDataFromServer()
                        // The counter is only advanced when a request is actually sent; with no
                        // connection it stays put, so the next load tries again.
                        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", countLoadDataOnline!! + 1)
                    } else {
                        // The no-internet toast only shows when there is nothing to display, so a
                        // missing connection is silent when cached data was read.
                        if (mListFolder.isEmpty()) {
                            Toast.makeText(
                                context as Activity,
                                context.resources.getString(R.string.general_util_no_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        } else {
            // Counts cached loads and resets at 10. From 0: a fetch makes it 1, the next eight
            // cached loads raise it to 9, the ninth resets it to 0, so with a cache the server is
            // asked on loads 1, 11, 21 and so on.
            if (countLoadDataOnline!! + 1 == 10) {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", 0)
            } else {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", countLoadDataOnline + 1)
            }
        }
    }

    private val compositeDisposable = CompositeDisposable()

    /**
     * Clearing rather than disposing cancels pending catalog requests but leaves the composite
     * usable if the view is attached again.
     */
    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    private fun getDataFromServer() {
        if (mListFolder.isEmpty()) {
            // The spinner only shows when nothing is on screen; when the cache was already read
            // this is a background refresh.
            DoubleExposureAppUtils.fadeInView(mDeLayoutLoading)
        }
        Log.e("TAG", " $BASE_URL_DE$URL_DE_ONLINE")
        DoubleExposureDataFactory().getDataDoubleExposure(compositeDisposable, BASE_URL_DE, URL_DE_ONLINE,
            { doubleExposureResponseModel: DoubleExposureResponseModel ->
                Hawk.put("HAWK_CACHE_DATA_DE", doubleExposureResponseModel)
                // A fresh response always replaces the cache but only fills the lists when they
                // are still empty, so over a cached display the new data appears on a later load.
                if (mListFolder.isEmpty()) {
                    readDataDE(doubleExposureResponseModel)
                }
            }
        ) { throwable: Throwable ->
            Log.e("TAG", " getDataFromServer $throwable")
            DoubleExposureAppUtils.showToast((context as Activity), R.string.de_text_load_data_error)
            // Hides the spinner only in the case where it was shown above.
            if (mListFolder.isEmpty()) {
                DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
            }
        }
    }

    /**
     * Turns a response into folder and item lists through DoubleExposureDataFactory and loads them
     * into both adapters, then hides the loading overlay.
     */
    private fun readDataDE(doubleExposureResponseModel: DoubleExposureResponseModel) {
        DoubleExposureDataFactory().readDataDoubleExposure(doubleExposureResponseModel,
            { folderArray: ArrayList<DoubleExposureFolderModel>, itemArray: ArrayList<DoubleExposureItemModel> ->
                mListFolder.clear()
                // Refilled in place because the folder adapter holds this same list object.
                mListFolder.addAll(folderArray)
                mDoubleExposureFolderHorizontalAdapter.notifyDataSetChanged()
                mListItem.clear()
                mListItem.addAll(itemArray)
                // Lock timing is checked for the new items before the item adapter redraws.
                checkTimeAds()
                mDoubleExposureItemAdapter.notifyDataSetChanged()
                DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
            })
    }

    /**
     * Switches between two states. true shows the opacity and mode panel and the detail bottom bar
     * and hides the lists and the main bottom bar; false does the reverse.
     */
    private fun showLayoutSetting(isShowSetting: Boolean) {
        if (isShowSetting) {
            mDeLayoutAllBody.visibility = INVISIBLE
            findViewById<View>(R.id.deLayoutDetailBottom).visibility = VISIBLE
            mDeLayoutRv.visibility = INVISIBLE
            mDeLayoutSetting.visibility = VISIBLE
            mDeLayoutCloseSetting.visibility = VISIBLE
            findViewById<View>(R.id.deLayoutBottom).visibility = INVISIBLE
        } else {
            mDeLayoutAllBody.visibility = VISIBLE
            mDeLayoutRv.visibility = VISIBLE
            mDeLayoutSetting.visibility = INVISIBLE
            mDeLayoutCloseSetting.visibility = INVISIBLE
            findViewById<View>(R.id.deLayoutDetailBottom).visibility = INVISIBLE
            findViewById<View>(R.id.deLayoutBottom).visibility = VISIBLE
        }
    }

    /**
     * Any scroll of the item list, by the user or by code, turns folder sync back on.
     */
    private fun scrollBackground() {
        mDeRvItem.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mIsScrollFolder = true
            }
        })
    }

    /**
     * Downloads the link as a bitmap and makes it DeView's overlay. The item index is recorded and
     * marked downloaded only once the image arrives.
     */
    private fun loadImage(pos: Int, link: String) {
        // Hidden again in onResourceReady or onLoadFailed.
        DoubleExposureAppUtils.fadeInView(mDeLayoutLoading)
        Glide.with(context)
            .asBitmap()
            .load(link)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    try {
                        // Errors while applying the image are logged, and the loading overlay then
                        // stays visible.
                        mCurrentPositionItem = pos
                        mDoubleExposureItemAdapter.notifyItemDownload(mCurrentPositionItem)
                        mDeViewFilter.setNewFilterBitmap(resource)
                        DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
                    } catch (e: Exception) {
                        Log.e("TAG", e.toString())
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // On failure the spinner is hidden and the previous overlay and selection stay as
                // they were.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
                }
            })
    }

    /**
     * Like clickBackButton, but the back action is passed in, and the panel is looked up by id,
     * which works even before createView assigns mDeLayoutSetting.
     */
    fun backDoubleEx(isBack: () -> Unit) {
        if (findViewById<LinearLayout>(R.id.deLayoutSetting).visibility == VISIBLE) {
            showLayoutSetting(false)
        } else {
            isBack()
        }
    }

    /**
     * onClickApply gets the filtered result from Apply, onClickBack fires when Back is pressed
     * with no settings panel open, and onShowDialogLock follows a locked-item tap after
     * positionAds and nameFolderAds are stored.
     */
    interface DoubleExposureViewListener {
        fun onClickApply(bitmap: Bitmap?)
        fun onClickBack()
        fun onShowDialogLock()
    }

    companion object {

        /**
         * Cursor states for the whole-image and only-body tabs; CURSOR_ALL_IMAGE is the initial
         * mStateOfCursor.
         */
        val CURSOR_ALL_IMAGE = 0
        val CURSOR_ONLY_BODY = 1
    }

}
