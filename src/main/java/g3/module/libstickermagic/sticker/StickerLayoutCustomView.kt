/*
 * Shows a bottom-sheet sticker picker and handles loading its catalogue, browsing folders and
 * picking a sticker. The catalogue is read first from a Hawk cache and fetched from the server
 * when needed. Each load rebuilds one folder list, which feeds a horizontal folder RecyclerView
 * and a ViewPager of StickerFragment pages, one page per folder from index 2 on. Folder index and
 * pager page therefore always differ by 2. createView must run first, because it sets the URLs,
 * wires the views and starts loading. When a sticker is tapped, it is saved to a recent cache that
 * is kept in memory and in Hawk. Its bitmap is then loaded with Glide and passed to the registered
 * OnListenerAddStickerView.
 */
package g3.module.libstickermagic.sticker

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.module.bottomsheet.BottomSheetVPHelper
import com.module.bottomsheet.ViewPagerBottomSheetBehavior
import com.orhanobut.hawk.Hawk

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.libstickermagic.R
import g3.module.libstickermagic.adapter.sticker.FolderStickerAdapter
import g3.module.libstickermagic.adapter.sticker.ViewPageAdapter
import g3.module.libstickermagic.appinterface.OnClickStickerItem
import g3.module.libstickermagic.appinterface.OnListenerAddStickerView
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.entities.sticker.FolderStickerModel
import g3.module.libstickermagic.entities.sticker.ItemStickerModel
import g3.module.libstickermagic.entities.sticker.ResponseStickerModel
import g3.module.libstickermagic.event.StickerUpdateItemCateEvent
import g3.module.libstickermagic.retrofit.remote.StickerDataFactory
import g3.module.libstickermagic.ui.CustomViewPager

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

/**
 * The constructor casts the context to FragmentActivity, and later code casts it to Activity, so
 * the view can only be inflated inside a FragmentActivity.
 */
class StickerLayoutCustomView : RelativeLayout {
    /**
     * These two values are passed unchanged to StickerDataFactory.getDataSticker. createView sets
     * them only on its first call.
     */
    var BASE_URL_STICKER = ""
    var URL_STICKER_ONLINE = ""

    // check internet connection
    private val mNetworkConnectivity: NetworkConnectivity

    /**
     * This listener receives close, apply, add-body, add-image, lock-dialog and chosen-bitmap
     * events. Each call is null-checked, so the view still works before a listener is set.
     */
    private var mOnListenerClickApply: OnListenerAddStickerView? = null

    // List -----------------------------------------------------------------------------
    var mListFolder: ArrayList<FolderStickerModel> = ArrayList()
    /**
     * Holds the stickers the user has applied, newest at index 0. It is saved under
     * HAWK_CACHE_DATA_STICKER_USE_FOR_STICKER and restored by readDataSticker.
     */
    var mListItemCache: ArrayList<ItemStickerModel> = ArrayList()

    // sheet behavior -------------------------------------------------------------------
    var sheetBehavior: ViewPagerBottomSheetBehavior<*>? = null
    /**
     * Holds the last state reported by the sheet callback. closeBehavior treats 3 as expanded and
     * writes 4 to collapse.
     */
    var stateBehavior = 4
    private var positionAds = -1
    /**
     * This name is passed to TimeAdsManage when the sheet is shown. updateItemCate saves it only
     * when it is non-empty.
     */
    private var nameFolderAds = ""

    // agr folder -----------------------------------------------------------------------
    var mCurrentPositionFolder = 0

    // boolean check --------------------------------------------------------------------
    var mIsViewCreated = false

    // value when scroll recycler sticker
    private var positionState = 0
    /**
     * applySticker sets this flag. onPageScrolled on page 0 consumes it and makes that fragment
     * reload its recent stickers.
     */
    var hasResetFolderRecent = false

    // adapter
    var mFolderAdapter: FolderStickerAdapter? = null

    // vp adapter
    val mViewPageAdapter: ViewPageAdapter

    // requests running for this view
    private val mDisposable = CompositeDisposable()

    /**
     * The layout is inflated into this view, and Hawk is initialised before any Hawk.get runs in
     * the loading methods.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val executors = AppExecutors()
        mNetworkConnectivity = NetworkConnectivity(executors, context)

        LayoutInflater.from(context).inflate(R.layout.mg_sticker_layout_root, this, true)

        Hawk.init(context).build()

        nameFolderAds = ""
        positionAds = -1

        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        mViewPageAdapter = ViewPageAdapter(fragmentManager)
    }

    /**
     * The first call performs full setup and starts loading. Any later call only re-shows the root
     * layout and re-checks ads through recallStickerViewWhenInitSuccess.
     */
    fun createView(baseUrl: String, urlSticker: String) {
        if (!mIsViewCreated) {
            mIsViewCreated = true
            BASE_URL_STICKER = baseUrl
            URL_STICKER_ONLINE = urlSticker
            // The folder adapter and sheet behavior are created before checkGetData, so data
            // arriving from the cache can notify the adapter and build the pager.
            initRvFolder()
            updateSizeFolderView()
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                findViewById(R.id.toCustomStickerViewBtnClose),
                object : OnCustomClickListener {
                    override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                        if (mOnListenerClickApply != null) {
                            mOnListenerClickApply!!.onClickClose()
                        }
                    }
                })

            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                findViewById(R.id.toCustomStickerViewBtnApply),
                object : OnCustomClickListener {
                    override fun onCustomClick(view: View?, motionEvent: MotionEvent?) {
                        if (mOnListenerClickApply != null) {
                            mOnListenerClickApply!!.onClickApply()
                        }
                    }
                })
            checkGetData()
        } else recallStickerViewWhenInitSuccess()
    }

    fun recallStickerViewWhenInitSuccess() {
        showCustomStickerLayoutRootView()
    }

    /**
     * Re-attaching retries loading, but only after createView. checkGetData does nothing once
     * folders exist, so in practice this retries only when an earlier load left the list empty.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mIsViewCreated) {
            checkGetData()
        }
    }

    override fun onDetachedFromWindow() {
        // Pending requests are dropped before the view detaches, so their success or error
        // callbacks stop touching views that are being detached.
        mDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Asks TimeAdsManage about the current ad folder name. It then posts
     * StickerUpdateItemCateEvent on the default EventBus so subscribers can refresh their lock
     * state.
     */
    private fun checkTimeAds() {
        TimeAdsManage.getInstance().checkShowUnlockAds(nameFolderAds)
        val event = StickerUpdateItemCateEvent()
        EventBus.getDefault().post(event)
    }

    fun setOnListenerApply(listener: OnListenerAddStickerView) {
        mOnListenerClickApply = listener
    }

    fun hideStickerView() {
        findViewById<RelativeLayout>(R.id.toCustomStickerViewLayoutRoot).visibility = GONE
    }

    fun checkViewVisible(): Boolean {
        return findViewById<RelativeLayout>(R.id.toCustomStickerViewLayoutRoot).visibility == VISIBLE
    }

    /**
     * Sets the folder strip's bottom margin to 200dp while the bottom header is visible and to
     * 160dp while it is hidden.
     */
    fun visibleBottomLayout(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.toCustomStickerViewLayoutBottomHeader).visibility =
                VISIBLE
            StickerAppUtils().setMargins(
                findViewById(R.id.toCustomStickerViewLayoutFolder),
                0,
                0,
                0,
                StickerAppUtils().dpToPx(200f, context).toInt()
            )
        } else {
            findViewById<LinearLayout>(R.id.toCustomStickerViewLayoutBottomHeader).visibility =
                GONE
            StickerAppUtils().setMargins(
                findViewById(R.id.toCustomStickerViewLayoutFolder),
                0,
                0,
                0,
                StickerAppUtils().dpToPx(160f, context).toInt()
            )
        }
    }

    /**
     * Call api lay du lieu tu server
     */
    private fun checkGetData() {
        // Loading starts only when no folders exist yet. The loading overlay is faded in first and
        // then hidden by readDataSticker or the error path.
        if (mListFolder.isEmpty()) {
            if (mListFolder.isEmpty()) {
                StickerAppUtils().fadeInView(findViewById(R.id.toCustomStickerViewLayoutLoading))
            }

            getDataFromServerOrHawk()
        }
    }

    /**
     * Loads the cache first and decides whether to fetch. The counter in
     * HAWK_KEY_COUNT_LOAD_DATA_STICKER_FOR_STICKER controls refreshes when a cache exists. At 0 it
     * fetches and becomes 1. From 1 to 8 it only increments. At 9, 9+1 == 10 resets it to 0, so
     * the next call fetches. With a cache, this fetches on one call out of every ten.
     */
    private fun getDataFromServerOrHawk() {
        val count_load_data =
            Hawk.get<Int>("HAWK_KEY_COUNT_LOAD_DATA_STICKER_FOR_STICKER", 0)
        val model =
            Hawk.get<ResponseStickerModel>("HAWK_CACHE_DATA_STICKER_FOR_STICKER", null)
        if (model != null) {
            // Cached data is shown at once. A later server response is then only written to the
            // cache, because getDataFromServer shows it only while the list is empty.
            readDataSticker(model)
        }

        // get data if count_load_data = 0 or there is no cached data
        if ((count_load_data != null && count_load_data == 0) || model == null) {
            // The connectivity callback may arrive off the main thread, so all view work and
            // toasts go through runOnUiThread.
            mNetworkConnectivity.checkInternetConnection { networkConnection ->
                // subscribe UI
                (context as Activity).runOnUiThread {
                    if (networkConnection!!) {
                        getDataFromServer()
                        // The counter is incremented as soon as the fetch starts, whether or not
                        // that request later succeeds.
                        Hawk.put(
                            "HAWK_KEY_COUNT_LOAD_DATA_STICKER_FOR_STICKER",
                            count_load_data!! + 1
                        )
                    } else {
                        // The no-internet toast appears only when nothing is on screen. When
                        // cached folders are already shown, a failed connection check stays
                        // silent.
                        if (mListFolder.isEmpty()) {
                            Toast.makeText(
                                context,
                                (context as Activity).resources
                                    .getString(R.string.general_util_no_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        } else {
            if (count_load_data!! + 1 == 10) {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_STICKER_FOR_STICKER", 0)
            } else {
                Hawk.put(
                    "HAWK_KEY_COUNT_LOAD_DATA_STICKER_FOR_STICKER",
                    count_load_data + 1
                )
            }
        }
    }

    /**
     * Lay du lieu o server
     */
    private fun getDataFromServer() {
        val factory = StickerDataFactory()
        factory.getDataSticker(mDisposable, BASE_URL_STICKER, URL_STICKER_ONLINE, { response ->
            Hawk.put("HAWK_CACHE_DATA_STICKER_FOR_STICKER", response)
            if (mListFolder.isEmpty()) {
                readDataSticker(response)
            }
        }){
            // On error a toast is shown, and the loading overlay is hidden only if there is
            // nothing else on screen.
            StickerAppUtils().showToast(context as Activity, R.string.mg_to_text_load_data_error)
            if (mListFolder.isEmpty()) {
                StickerAppUtils().fadeOutView(findViewById(R.id.toCustomStickerViewLayoutLoading))
            }
        }
    }

    /**
     * Tao lai hinh da them su dung vao list
     *
     * @param response
     */
    private fun readDataSticker(response: ResponseStickerModel) {
        // Rebuilds the folder list in a fixed order: clear it, restore the recent cache, insert
        // the two Current entries at 0 and 1, then append the server folders. The folder adapter
        // is notified, the root becomes visible, the pager is rebuilt at mCurrentPositionFolder,
        // and the overlay fades out 250 ms later.
        val dataFactory = StickerDataFactory()

        dataFactory.readDataSticker(response) { listFolder ->
            mListFolder.clear()
            // tao lai form FolderStickerModel folder su dung gan ma sticker su dung
            val listCache = Hawk.get<ArrayList<ItemStickerModel>>(
                "HAWK_CACHE_DATA_STICKER_USE_FOR_STICKER", ArrayList()
            )
            // If the stored cache is empty, mListItemCache keeps its in-memory contents and
            // hasResetFolderRecent is left as it is.
            if (!listCache.isNullOrEmpty()) {
                mListItemCache.clear()
                mListItemCache.addAll(listCache)
                hasResetFolderRecent = false
            }
            addFolderCurrent(mListItemCache)
            mListFolder.addAll(listFolder)
            mFolderAdapter?.notifyDataSetChanged()
            findViewById<RelativeLayout>(R.id.toCustomStickerViewLayoutRoot).visibility =
                VISIBLE
            initViewPager(mCurrentPositionFolder)
            // Looper.myLooper()!! needs the callback to run on a thread that has a Looper, or this
            // throws.
            Handler(Looper.myLooper()!!).postDelayed(
                {
                    StickerAppUtils().fadeOutView(
                        findViewById(R.id.toCustomStickerViewLayoutLoading)
                    )
                },
                250
            )
        }
    }

    /**
     * Hien thi bottom sheet
     */
    private fun showCustomStickerLayoutRootView() {
        findViewById<RelativeLayout>(R.id.toCustomStickerViewLayoutRoot).visibility =
            VISIBLE
        checkTimeAds()
    }

    /**
     * Collapse the bottom sheet when it is expanded
     */
    fun closeBehavior(): Boolean {
        if (stateBehavior == 3) {
            stateBehavior = 4
            sheetBehavior?.setState(4)
            return true
        }
        return false
    }

    /**
     * Forces the collapsed state whatever the current state is.
     */
    fun setStateBehavior() {
        stateBehavior = 4
        sheetBehavior?.setState(4)
    }

    /**
     * Update size folder when slide
     */
    private fun updateSizeFolderView() {
        // sheet behavior ---------------------------------------------------------------------
        val viewPager = findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker)
        // The behavior is attached to the ViewPager. Its callback tracks the state and moves the
        // folder strip as the sheet slides.
        sheetBehavior = ViewPagerBottomSheetBehavior.from(viewPager)
        sheetBehavior!!.setBottomSheetCallback(object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                stateBehavior = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, height: Int) {
                // Example: peekHeight 300, height 500 and 20dp = 40px give an offset of
                // (300-500)+40 = -160, so translationY becomes 160. When height equals peekHeight,
                // translationY is -40.
                val translationOffset =
                    (sheetBehavior!!.peekHeight - height).toFloat() + StickerAppUtils().convertDpToPix(
                        20f,
                        context
                    )
                findViewById<RelativeLayout>(R.id.toCustomStickerViewLayoutFolder)
                    .translationY = -translationOffset
            }
        })
    }

    /**
     * Init Folder sticker RecyclerView
     */
    private fun initRvFolder() {
        // rv folder sticker -----------------------------------------------------------------
        mFolderAdapter = FolderStickerAdapter(mListFolder)
        mFolderAdapter!!.setOnFolderClick(object :
            FolderStickerAdapter.FolderStickerAdapterListener {
            override fun onClickFolder(pos: Int, item: String) {
                // Folder positions 0 and 1 act as the add-body and add-image buttons. Any other
                // position opens pager page pos-2. For example, pos 5 opens page 3, which shows
                // mListFolder[5].
                when (pos) {
                    0 -> if (mOnListenerClickApply != null) {
                        mOnListenerClickApply!!.onClickAddBody()
                    }
                    1 -> if (mOnListenerClickApply != null) {
                        mOnListenerClickApply!!.onClickAddImage()
                    }
                    else -> {
                        mCurrentPositionFolder = pos - 2
                        mFolderAdapter!!.setPositionSelected(pos)
                        findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker)
                            .setCurrentItem(mCurrentPositionFolder, true)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder).adapter = mFolderAdapter
    }

    /**
     * Add Folder Recent
     *
     * @param listItem
     */
    private fun addFolderCurrent(listItem: ArrayList<ItemStickerModel>) {
        // The same FolderStickerModel is inserted at both 0 and 1. It wraps a copy of listItem, so
        // adding a sticker to mListFolder[0].arraySticker also shows it through index 1.
        val listRecent: ArrayList<ItemStickerModel> = ArrayList()
        listRecent.addAll(listItem)
        val currentFolder = FolderStickerModel(
            "Current",
            "Current",
            "Current",
            "Current",
            inRoot = false,
            type = 1,
            folder_position = 0,
            folder_car_id = "Current",
            array_sticker = listRecent,
            0
        )
        // add current folder to folder sticker
        mListFolder.add(0, currentFolder)
        mListFolder.add(1, currentFolder)
        // Tells the folder adapter that it now has cache entries.
        mFolderAdapter?.hasCacheItem(true)
    }

    /**
     * Apply a Sticker
     *
     * @param stickerModel
     */
    private fun applySticker(stickerModel: ItemStickerModel) {
        // With an empty cache, the sticker is stored first. The adapter is then refreshed, and the
        // pager is rebuilt one folder further on.
        if (mListItemCache.isEmpty()) {
            // case freeSticker || some stickerFree == 0 && in cache ItemSticker isEmpty
            mListItemCache.add(0, stickerModel)
            // With an empty cache, the first sticker is saved to Hawk and added to the recent
            // folder. mCurrentPositionFolder then moves one forward, for example from 2 to 3, and
            // the pager is rebuilt at that page.
            Hawk.put(
                "HAWK_CACHE_DATA_STICKER_USE_FOR_STICKER",
                mListItemCache
            )
            mListFolder[0].arraySticker.add(stickerModel)
            mFolderAdapter!!.notifyDataSetChanged() // add new FolderStickerRecent
            mCurrentPositionFolder += 1
            mFolderAdapter!!.setPositionSelected(mCurrentPositionFolder)
            initViewPager(mCurrentPositionFolder)
        } else {
            // some stickerFree == 0
            val arraySticker = mListFolder[0].arraySticker
            // A sticker already in the recent folder is skipped, using the model's equals. New
            // stickers go to the front of the cache but to the end of the folder's list.
            if (!arraySticker.contains(stickerModel)) {
                mListItemCache.add(0, stickerModel)
                Hawk.put(
                    "HAWK_CACHE_DATA_STICKER_USE_FOR_STICKER",
                    mListItemCache
                )
                mListFolder[0].arraySticker.add(stickerModel)
            }
        }
        // reset folder recent in ViewPager
        hasResetFolderRecent = true
        // The bitmap is loaded at high priority and passed to the listener only on success.
        // onLoadCleared is left empty because no reference is kept.
        Glide.with(context).asBitmap().load(stickerModel.getUrlImage()).priority(Priority.HIGH)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (mOnListenerClickApply != null) {
                        mOnListenerClickApply!!.onChooseSticker(resource)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * update item cate when unlock is new item
     */
    fun updateItemCate() {
        // Saves the current ad folder name with TimeAdsManage when one is set, then refreshes the
        // fragment on the current page. The size check stops getItem from running before any
        // fragments exist.
        if (nameFolderAds.length > 0) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        val pos: Int = findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker)
            .getCurrentItem()
        if (mViewPageAdapter.getSizeFragment() > 0) {
            val fragment: StickerFragment = mViewPageAdapter.getItem(pos) as StickerFragment
            fragment.updateItemCate()
        }
    }

    fun updateIsVideo(unLockAds: Boolean) {
        // Stores the flag globally in StickerConstant, then refreshes the visible fragment's
        // items.
        StickerConstant.unLockAds = unLockAds
        updateItemCate()
    }

    fun updateBuyVip(premium: Boolean) {
        // Stores the premium flag globally, then refreshes the visible fragment the same way.
        StickerConstant.premium = premium
        updateItemCate()
    }

    /**
     * khởi tạo viewpager
     */
    private fun initViewPager(posCurrent: Int) {
        // Old page listeners are removed first, so rebuilding does not stack listeners. One
        // fragment is created for each folder from index 2, tagged with that index.
        findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker)
            .clearOnPageChangeListeners()
        var i = 2
        while (i < mListFolder.size) {
            val newsFragmentView: StickerFragment = StickerFragment().newInstance()
            // Each fragment forwards add-body, add-image and lock-dialog events to the outer
            // listener, and sends sticker taps to applySticker. Apply, close and chosen-bitmap
            // events from a fragment are ignored.
            newsFragmentView.setListener(object : OnListenerAddStickerView {
                override fun onClickAddBody() {
                    if (mOnListenerClickApply != null) {
                        mOnListenerClickApply!!.onClickAddBody()
                    }
                }

                override fun onClickAddImage() {
                    if (mOnListenerClickApply != null) {
                        mOnListenerClickApply!!.onClickAddImage()
                    }
                }

                override fun onClickApply() {}
                override fun onClickClose() {}
                override fun onChooseSticker(bitmap: Bitmap) {}
                override fun showDialogLock() {
                    Log.d(
                        "LOC_VP_STICKER_DIALOG",
                        "ItemStickerAdapter 1"
                    )
                    if (mOnListenerClickApply != null) {
                        mOnListenerClickApply!!.showDialogLock()
                    }
                }
            }, object : OnClickStickerItem {
                override fun onClickStickerItem(item: ItemStickerModel) {
                    applySticker(item)
                }
            })
            mViewPageAdapter.addFragment(
                newsFragmentView,
                "onlySticker_fragmentSticker_$i"
            )
            i++
        }

        // notify adapter
        findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker)
            .adapter = mViewPageAdapter

        // Page change listener
        findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker)
            .addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // On every scroll callback, the page at position gets the stickers of
                    // mListFolder[position + 2].
                    val fragment: StickerFragment =
                        mViewPageAdapter.getItem(position) as StickerFragment
                    if (position == 0 && hasResetFolderRecent) {
                        hasResetFolderRecent = false
                        fragment.setReloadData(true)
                    }
                    fragment.setListSticker(mListFolder[position + 2].arraySticker)
                }

                override fun onPageSelected(position: Int) {
                    // The selected folder is page + 2. The folder strip is scrolled, then
                    // blockViewpager is called with 500.
                    mFolderAdapter!!.setPositionSelected(position + 2)
                    scrollRv(position)
                    StickerAppUtils().blockViewpager(
                        findViewById(R.id.toCustomStickerViewViewPagerSticker),
                        500
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        // BottomSheetVPHelper.setupViewPager runs after the adapter and listener are set. The
        // pager then moves to posCurrent with smooth scrolling.
        BottomSheetVPHelper.setupViewPager(
            findViewById(
                R.id.toCustomStickerViewViewPagerSticker
            )
        )
        findViewById<CustomViewPager>(R.id.toCustomStickerViewViewPagerSticker).setCurrentItem(
            posCurrent,
            true
        )
    }

    /**
     * Scrolls the folder strip 4 items ahead of the direction of travel, away from the ends.
     * Example with 20 folders: moving from 5 to 7 scrolls to 11, and moving back to 6 scrolls to
     * 2. At positions up to 4, or at size-4 and above, it scrolls to the exact position.
     * positionState remembers the last position for the next direction check.
     */
    fun scrollRv(posSelected: Int) {
        if (posSelected > 4 && posSelected < mListFolder.size - 4) {
            if (posSelected > positionState) {
                findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder)
                    .smoothScrollToPosition(posSelected + 4)
            } else {
                findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder)
                    .smoothScrollToPosition(posSelected - 4)
            }
        } else {
            findViewById<RecyclerView>(R.id.toCustomStickerViewRvFolder)
                .smoothScrollToPosition(posSelected)
        }
        positionState = posSelected
    }
}
