/*
 * Shows a home screen built from a JSON home description: it sizes item cells from the screen
 * width, builds a RecyclerView adapter that forwards clicks to a listener, and fills the adapter's
 * list from a copy cached in Hawk or from a server request. createView is the entry point; it sets
 * up the adapter once and then calls checkGetData, which loads only while the shared list
 * mListDataHome is empty. readDataHome splits the parsed items into slide-top cover links and
 * banner images. Banner bitmaps are fetched with Glide into per-function MagicHomeDataBanner
 * holders whose listBitmap slots start as null; when no slot is null any more, the holders go to
 * the adapter and the listener's onCallApiSuccess is posted a second later, and failure paths call
 * that same method. SCREEN_NAME suffixes every Hawk key, so screens using different names keep
 * separate caches and load counters.
 */
package g3.magic.module.homescreen.ui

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
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.magic.module.homescreen.R
import g3.magic.module.homescreen.adapter.MagicHomeRvAdapter
import g3.magic.module.homescreen.appinterface.MagicHomeListener
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils
import g3.magic.module.homescreen.entities.MagicHomeDataBanner
import g3.magic.module.homescreen.entities.MagicHomeDataModel
import g3.magic.module.homescreen.entities.MagicHomeDataSlideTop
import g3.magic.module.homescreen.entities.MagicHomeResponseModel
import g3.magic.module.homescreen.retrofit.remote.MagicHomeDataFactory
import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

import io.reactivex.disposables.CompositeDisposable

class MagicHomeScreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set on the first createView call; later calls skip sizing and adapter setup and only recheck
     * the data.
     */
    var mIsViewCreated = false
    /**
     * Created in init with a new AppExecutors; its checkInternetConnection callback decides
     * between a server request and showing the no-internet layout.
     */
    private val mNetworkConnectivity: NetworkConnectivity

    /**
     * Cell sizes in pixels, computed once in createView from the screen width and passed to the
     * adapter constructor; they stay 0 until then.
     */
    var mWidthItemSlideTop = 0
    var mHeightItemSlideTop = 0
    var mWidthItemVip = 0
    var mHeightItemVip = 0
    var mWidthItemList = 0
    var mHeightItemList = 0
    var mWidthItemListCollage = 0
    var mHeightItemListCollage = 0
    /**
     * Ad containers supplied by the host, kept so initHomeRvAdapter can forward them when the
     * adapter is created after setLayoutAds has run.
     */
    var mLayoutAds50: LinearLayout? = null
    var mLayoutAds90: LinearLayout? = null
    var mLayoutAds180: LinearLayout? = null
    var mLayoutAdsSmall: LinearLayout? = null
    var mLayoutAdsLarger: LinearLayout? = null
    /**
     * Receives click events from the adapter and onCallApiSuccess when loading ends, successfully
     * or not; every call site checks it for null, so it can be set at any time.
     */
    var mMagicHomeListener: MagicHomeListener? = null
    /**
     * Null until the first createView; calls through it use ?., so setLayoutAds or readDataHome
     * before that point leave the adapter untouched.
     */
    var mHomeRvAdapter: MagicHomeRvAdapter? = null

    //banner
    var mWidthItemBanner = 0
    /**
     * Banner bitmaps are requested from Glide at this size; a 1080 px wide screen gives 1080 × 720
     * (1080 × 0.6667 = 720.04, truncated).
     */
    var mHeightItemBanner = 0

    /**
     * Base and path of the home JSON request; both go unchanged to
     * MagicHomeDataFactory.getDataHome and can be replaced through setUrl.
     */
    var BASE_URL_HOME = ContentHost.base() + "firebasestorage.googleapis.com/v0/b/home-bucket.example/o/"
    var URL_HOME_ONLINE = "API%2Fg3.pictureeditor.photocollage%2Fhome_photocollage.json?alt=media&token=YOUR_STORAGE_TOKEN"
    /**
     * Suffix appended to each Hawk key; the value "_HAWK_HOME" also selects the larger bottom
     * padding in createView.
     */
    var SCREEN_NAME = "_HAWK_HOME"

    /**
     * Must be called before createView to affect the first load, since createView reads
     * SCREEN_NAME for the padding and the load path reads all three values.
     */
    fun setUrl(baseUrl: String, urlHome: String, screenName: String) {
        this.BASE_URL_HOME = baseUrl
        this.URL_HOME_ONLINE = urlHome
        this.SCREEN_NAME = screenName
    }

    /**
     * Converts the dp value to pixels with the display density and sets it as the bottom padding
     * of homeRVFunction; 45 dp at density 3.0 gives 135 px, and toInt truncates any fraction.
     */
    private fun setPaddingBottom(marginPostRvTryAgainOther: Int) {
        val marginPostRvTryAgain = (marginPostRvTryAgainOther * resources.displayMetrics.density).toInt()
        val param = findViewById<RecyclerView>(R.id.homeRVFunction)
        param.setPadding(0, 0, 0, marginPostRvTryAgain)
    }

    /**
     * Hawk is built here, so storage is ready when getDataFromServerOrHawk reads the cache and
     * counter. The layout is inflated with attachToRoot true, which is why findViewById in this
     * class finds the inflated children.
     */
    init {
        mNetworkConnectivity = NetworkConnectivity(AppExecutors(), context)
        LayoutInflater.from(context).inflate(R.layout.home_screen_view, this, true)

        Hawk.init(context).build()
    }

    /**
     * Applies the bottom padding on every call. On the first call it sizes the cells, stores the
     * ads, creates the adapter, wires the retry button and starts loading; later calls only rerun
     * checkGetData.
     */
    fun createView(layoutAds50: LinearLayout?, layoutAds90: LinearLayout?, layoutAds180: LinearLayout?, layoutAdsSmall: LinearLayout?, layoutAdsLarger: LinearLayout?) {
        if (SCREEN_NAME == "_HAWK_HOME") {
            setPaddingBottom(45);
        } else {
            setPaddingBottom(5);
        }
        if (!mIsViewCreated) {
            mIsViewCreated = true
            // The sizes below depend only on the screen width. With a width of 1080: slide-top
            // 1080 × 720, list cells 300 × 399 (1080 × 0.2778 = 300.02, then 300 × 1.333 = 399.9,
            // truncated), and collage cells 300 × 534.
            val displayMetrics = MagicHomeAppUtils.displayMetrics
            val widthScreen = displayMetrics.widthPixels
            mWidthItemSlideTop = widthScreen
            mHeightItemSlideTop = (widthScreen * 0.6667f).toInt()
            // The Vip width is the screen width minus the pixel value dpToPx returns for 40 dp,
            // and its height is 19 percent of that width, truncated.
            mWidthItemVip = (widthScreen - MagicHomeAppUtils.dpToPx(40f, context)).toInt()
            mHeightItemVip = (mWidthItemVip * 0.19f).toInt()
            val width = (widthScreen * 0.2778).toInt()
            mWidthItemList = width
            mHeightItemList = (width * 1.333f).toInt()
            mWidthItemListCollage = width
            mHeightItemListCollage = (width * 1.78f).toInt()
            mWidthItemBanner = widthScreen
            mHeightItemBanner = (widthScreen * 0.6667f).toInt()
            // Runs before initHomeRvAdapter, so the adapter is still null and only the fields are
            // stored; initHomeRvAdapter then passes them to the new adapter with isVip false.
            setLayoutAds(layoutAds50, layoutAds90, layoutAds180, layoutAdsSmall, layoutAdsLarger, false)
            initHomeRvAdapter()
            val mTvTryAgain = findViewById<TextView>(R.id.homeTvTryAgain)
            // The retry handler hides the no-internet layout and goes through checkGetData, so it
            // starts a new load only while no home data has been read.
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mTvTryAgain, object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    val layoutNoInternet = findViewById<LinearLayout>(R.id.homeLayoutNoInternet)
                    layoutNoInternet.visibility = View.GONE
                    recallHomeScreenViewWhenInitSuccess()
                }
            })
            // mListDataHome is still empty on first creation, so this always goes on to
            // getDataFromServerOrHawk.
            checkGetData()
        } else {
            recallHomeScreenViewWhenInitSuccess()
        }
    }

    /**
     * Lets the host retry loading; it does nothing while mListDataHome already holds data.
     */
    fun recallHomeScreenViewWhenInitSuccess() {
        checkGetData()
    }

    /**
     * Stores the containers and, once the adapter exists, forwards them with the VIP flag and
     * redraws every row with notifyDataSetChanged.
     */
    fun setLayoutAds(layoutAds50: LinearLayout?, layoutAds90: LinearLayout?, layoutAds180: LinearLayout?, layoutAdsSmall: LinearLayout?, layoutAdsLarger: LinearLayout?, isVip: Boolean) {
        mLayoutAds50 = layoutAds50
        mLayoutAds90 = layoutAds90
        mLayoutAds180 = layoutAds180
        mLayoutAdsSmall = layoutAdsSmall
        mLayoutAdsLarger = layoutAdsLarger
        mHomeRvAdapter?.setLayoutAds(layoutAds50, layoutAds90, layoutAds180, layoutAdsSmall, layoutAdsLarger, isVip)
        mHomeRvAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the adapter with the shared mListDataHome instance and the computed sizes, then
     * attaches it to homeRVFunction. Each lambda forwards one kind of click to mMagicHomeListener,
     * so clicks do nothing while the listener is null.
     */
    private fun initHomeRvAdapter() {
        mHomeRvAdapter = MagicHomeRvAdapter(
            mListDataHome,
            mWidthItemSlideTop, mHeightItemSlideTop,
            mWidthItemVip, mHeightItemVip,
            mWidthItemList, mHeightItemList,
            mWidthItemListCollage, mHeightItemListCollage,
            mWidthItemBanner, mHeightItemBanner,
            { model, positionItem ->
                mMagicHomeListener?.onClickSlideTop(model, positionItem)
            }, {
                mMagicHomeListener?.onClickSetting()
            }, {
                mMagicHomeListener?.onClickVip()
            }, { model ->
                mMagicHomeListener?.onClickBanner(model)
            }, { model, positionItem ->
                mMagicHomeListener?.onClickList(model, positionItem)
            },
            { model ->
                mMagicHomeListener?.onClickViewAll(model)
            }
        )
        // Forwards the ad containers that setLayoutAds stored before the adapter existed.
        mHomeRvAdapter?.setLayoutAds(mLayoutAds50, mLayoutAds90, mLayoutAds180, mLayoutAdsSmall, mLayoutAdsLarger, false)
        val mHomeRVFunction = findViewById<RecyclerView>(R.id.homeRVFunction)
        mHomeRVFunction.adapter = mHomeRvAdapter
    }

    //----------------------------------------------------------------------------------------------

    val mListDataHome = ArrayList<MagicHomeDataModel>()

    /**
     * Each banner holder collects the bitmaps for one function key; readDataHome appends a null
     * slot per banner, and loadBitmapBanner fills that slot by index.
     */
    var mHomeDataBannerHair: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerFilter1 = MagicHomeDataBanner()
    var mHomeDataBannerBrush: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerPortrait: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerFilter2: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBgChanger: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerSticker: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerPip1: MagicHomeDataBanner = MagicHomeDataBanner()

    //pip2
    var mHomeDataBannerPip2: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerGlitch: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBgBlur: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerFrameClassic: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerSpiral: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerStory: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerClassicCollage: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBackgroundEmoji: MagicHomeDataBanner = MagicHomeDataBanner()

    /**
     * Loads only while nothing has been read, so repeated createView calls after a successful read
     * do not fetch again.
     */
    private fun checkGetData() {
        if (mListDataHome.isEmpty()) {
            getDataFromServerOrHawk()
        }
    }

    /**
     * Cached data, when present, is shown at once. A server request follows only when there is no
     * cache or the stored counter is 0.
     */
    private fun getDataFromServerOrHawk() {
        val timeCountLoadDataBefore = Hawk.get<Int>("HAWK_KEY_COUNT_LOAD_DATA_HOME$SCREEN_NAME", 0)
        val modelCache = Hawk.get<MagicHomeResponseModel?>("HAWK_CACHE_DATA_HOME$SCREEN_NAME", null)
        if (modelCache != null) {
            readDataHome(modelCache)
        }
        // Refresh from the server when there is no cache or the load counter has wrapped to 0
        if (timeCountLoadDataBefore == 0 || modelCache == null) {
            // context must be an Activity here; the UI changes run inside runOnUiThread.
            mNetworkConnectivity.checkInternetConnection { isConnected: Boolean ->
                (context as Activity).runOnUiThread {
                    if (isConnected) {
                        getDataFromServer()
                        // The counter is raised when the request is sent, not when it succeeds, so
                        // a failed request still advances it.
                        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HOME$SCREEN_NAME", timeCountLoadDataBefore + 1)
                    } else {
                        // Offline after a cache read, the screen stays as it is. Offline with no
                        // data, it shows the retry layout and a toast, and reports the end of
                        // loading to the listener.
                        if (mListDataHome.isEmpty()) {
                            val layoutNoInternet = findViewById<LinearLayout>(R.id.homeLayoutNoInternet)
                            layoutNoInternet.visibility = View.VISIBLE
                            MagicHomeAppUtils.showToast(context as Activity, R.string.general_util_no_internet)
                            if (mMagicHomeListener != null) {
                                mMagicHomeListener!!.onCallApiSuccess()
                            }
                        }
                    }
                }
            }
        } else {
            // With a cache and a nonzero counter: a count of 19 gives 20 and resets to 0, so the
            // next load fetches from the server, and counts from 1 to 18 are raised by one. While
            // online, the server is therefore asked on one of every 20 loads that find a cache.
            if (timeCountLoadDataBefore + 1 >= 20) {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HOME$SCREEN_NAME", 0)
            } else {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HOME$SCREEN_NAME", timeCountLoadDataBefore + 1)
            }
        }
    }

    /**
     * Holds the server request subscription and is cleared on detach.
     */
    private val mCompositeDisposableHome = CompositeDisposable()

    /**
     * clear disposes pending requests but keeps the container usable, so after reattaching, a
     * later load can add a new request to it.
     */
    override fun onDetachedFromWindow() {
        mCompositeDisposableHome.clear()
        super.onDetachedFromWindow()
    }

    /**
     * The response is always written to the Hawk cache but is shown only if the list is still
     * empty. When a cached copy was already shown, the new response only replaces the cache.
     */
    private fun getDataFromServer() { //call server
        MagicHomeDataFactory()
            .getDataHome(mCompositeDisposableHome,
                BASE_URL_HOME,
                URL_HOME_ONLINE,
                { onSuccess: MagicHomeResponseModel ->
                    Hawk.put("HAWK_CACHE_DATA_HOME$SCREEN_NAME", onSuccess)
                    if (mListDataHome.isEmpty()) {
                        readDataHome(onSuccess)
                    }
                }
            ) { error: Throwable ->
                if (mListDataHome.isEmpty()) {
                    val layoutNoInternet = findViewById<LinearLayout>(R.id.homeLayoutNoInternet)
                    layoutNoInternet.visibility = View.VISIBLE
                    MagicHomeAppUtils.showToast(context as Activity, R.string.home_text_load_data_error)
                    if (mMagicHomeListener != null) {
                        mMagicHomeListener!!.onCallApiSuccess()
                    }
                }
            }
    }

    /**
     * Parsing is left to MagicHomeDataFactory.readDataHome, and all view work happens in its
     * callback: it hides the no-internet layout, replaces mListDataHome, gathers slide-top links
     * and starts a Glide load for each banner. Items whose type is neither SLIDE_TOP nor BANNER
     * stay in the list with no extra work here.
     */
    private fun readDataHome(response: MagicHomeResponseModel) { //read + view
        MagicHomeDataFactory().readDataHome(response) { listData: ArrayList<MagicHomeDataModel> ->
            val layoutNoInternet = findViewById<LinearLayout>(R.id.homeLayoutNoInternet)
            // Data is available now, from the cache or the server, so the retry layout is hidden
            // in both cases.
            layoutNoInternet.visibility = View.GONE
            mListDataHome.clear()
            mListDataHome.addAll(listData)
            val listSlideTop = ArrayList<MagicHomeDataSlideTop>()
            for (item in mListDataHome) {
                when (item.type) {
                    "SLIDE_TOP" -> {
                        // Each photo gives one slide-top entry. The link starts as English and
                        // each later locale check overrides it, so if several checks passed, Hindi
                        // would win over German, and German over Vietnamese.
                        if (item.property.list_photo != null && !item.property.list_photo.isEmpty()) {
                            for (i in item.property.list_photo.indices) {
                                val model = MagicHomeDataSlideTop()
                                var url = item.property.list_photo[i].linkCoverEN
                                if (MagicHomeAppUtils.isLocaleVn()) {
                                    url = item.property.list_photo[i].linkCoverVI
                                }
                                if (MagicHomeAppUtils.isLocaleDe()) {
                                    url = item.property.list_photo[i].linkCoverDE
                                }
                                if (MagicHomeAppUtils.isLocaleHi()) {
                                    url = item.property.list_photo[i].linkCoverHI
                                }
                                model.linkSlideTop = url
                                listSlideTop.add(model)
                            }
                        }
                    }
                    "BANNER" -> {
                        // Banner links follow the same override order; an item with an empty
                        // list_banner adds nothing.
                        if (item.property.list_banner.size > 0) {
                            for (i in 0 until item.property.list_banner.size) {
                                //banner english
                                var linkBanner: String = item.property.list_banner[i].banner_make_link_en

                                //banner vn
                                if (MagicHomeAppUtils.isLocaleVn()) {
                                    linkBanner = item.property.list_banner[i].banner_make_link_vi
                                }

                                //banner de
                                if (MagicHomeAppUtils.isLocaleDe()) {
                                    linkBanner = item.property.list_banner[i].banner_make_link_de
                                }

                                //banner hi
                                if (MagicHomeAppUtils.isLocaleHi()) {
                                    linkBanner = item.property.list_banner[i].banner_make_link_hi
                                }

                                //banner text
                                if (item.property.name_text.isNotEmpty() && i == item.property.list_banner.size - 1) {
                                    if (MagicHomeAppUtils.isLocaleVn()) {
                                        linkBanner = item.property.list_banner[i].banner_make_link_name_text_vi
                                    }
                                    if (MagicHomeAppUtils.isLocaleDe()) {
                                        linkBanner = item.property.list_banner[i].banner_make_link_name_text_de
                                    }
                                    if (MagicHomeAppUtils.isLocaleHi()) {
                                        linkBanner = item.property.list_banner[i].banner_make_link_name_text_hi
                                    }
                                    if (MagicHomeAppUtils.isLocaleEn()) {
                                        linkBanner = item.property.list_banner[i].banner_make_link_name_text_en
                                    }
                                }

                                Log.d("LOC_VP_TEST", "sky =$linkBanner")

                                //banner home
                                if (item.property.funtion == "HAIR") { //hair
                                    mHomeDataBannerHair.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "HAIR")
                                } else if (item.property.funtion == "BANNER_FILTER_1") { //Filter 1
                                    mHomeDataBannerFilter1.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BANNER_FILTER_1")
                                } else if (item.property.funtion == "BRUSH") { //Brush
                                    mHomeDataBannerBrush.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BRUSH")
                                } else if (item.property.funtion == "PORTRAIT_CLASSIC") { //Portrait Classic
                                    mHomeDataBannerPortrait.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "PORTRAIT_CLASSIC")
                                } else if (item.property.funtion == "BANNER_FILTER_2") { //Filter 2
                                    mHomeDataBannerFilter2.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BANNER_FILTER_2")
                                } else if (item.property.funtion == "BACKGROUNG_CHANGE") { //BG changer
                                    mHomeDataBannerBgChanger.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BACKGROUNG_CHANGE")
                                } else if (item.property.funtion == "STICKER") //Sticker
                                {
                                    mHomeDataBannerSticker.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "STICKER")
                                } else if (item.property.funtion == "PIP") //PIP 1
                                {
                                    mHomeDataBannerPip1.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "PIP")
                                } else if (item.property.funtion == "BANNER_PIP_2") //PIP 2
                                {
                                    mHomeDataBannerPip2.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BANNER_PIP_2")
                                } else if (item.property.funtion == "GLITCH") //Glitch
                                {
                                    mHomeDataBannerGlitch.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "GLITCH")
                                } else if (item.property.funtion == "BLUR_BACKGROUND") //BG BLUR
                                {
                                    mHomeDataBannerBgBlur.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BLUR_BACKGROUND")
                                } else if (item.property.funtion == "CLASSIC_FRAME") //FRAME CLASSIC
                                {
                                    mHomeDataBannerFrameClassic.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "CLASSIC_FRAME")
                                } else if (item.property.funtion == "SPRIAL") //SPIRAL
                                {
                                    mHomeDataBannerSpiral.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "SPRIAL")
                                } else if (item.property.funtion == "BANNER_STORY") //STORY
                                {
                                    mHomeDataBannerStory.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BANNER_STORY")
                                } else if (item.property.funtion == "CREATIVE_COLLAGE") //CREATIVE_COLLAGE
                                {
                                    mHomeDataBannerStory1.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "CREATIVE_COLLAGE")
                                } else if (item.property.funtion == "COLLAGE_CLASSIC") //CLASSIC COLLAGE
                                {
                                    mHomeDataBannerClassicCollage.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "COLLAGE_CLASSIC")
                                } else if (item.property.funtion == "TEXTONPHOTO") //TEXTONPHOTO
                                {
                                    mHomeDataBannerTextOn.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "TEXTONPHOTO")
                                } else if (item.property.funtion == "BACKGROUND_EFECT") //BACKGROUND_EFECT
                                {
                                    mHomeDataBannerEffect.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BACKGROUND_EFECT")
                                } else if (item.property.funtion == "MAGIC") //MAGIC
                                {
                                    mHomeDataBannerMagic.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "MAGIC")
                                } else if (item.property.funtion == "BACKGROUND_EMOJI") //BACKGROUND_EMOJI
                                {
                                    mHomeDataBannerBackgroundEmoji.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "BACKGROUND_EMOJI")
                                } else if (item.property.funtion == "SKY") //SKY
                                {
                                    mHomeDataBannerSky.listBitmap.add(null)
                                    loadBitmapBanner(i, linkBanner, "SKY")
                                }
                            }
                        }
                    }
                }
            }
            // Slide-top links go to the adapter once, after all items are scanned; banners reach
            // it later, from loadBitmapBanner.
            mHomeRvAdapter?.setListSlideTop(listSlideTop)
        }
    }

    /**
     * Holders for the remaining function keys, used like the ones above.
     */
    var mHomeDataBannerSky: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerEffect: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerMagic: MagicHomeDataBanner = MagicHomeDataBanner()

    var mHomeDataBannerTextOn: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerStory1: MagicHomeDataBanner = MagicHomeDataBanner()

    /**
     * Fetches one banner as a bitmap sized to the banner cell and writes it into the holder for
     * keyBanner at positionInListBanner, then checks after each success whether all holders are
     * complete. The keyBanner strings must match the ones used in readDataHome exactly, spelling
     * included.
     */
    fun loadBitmapBanner(positionInListBanner: Int, linkBanner: String, keyBanner: String) {
        Glide.with(context)
            .asBitmap()
            .override(mWidthItemBanner, mHeightItemBanner)
            .load(linkBanner)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                // A failed load leaves its slot null, so checkDataBannerSuccess cannot return true
                // for this data; the listener is told one second later that loading ended.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // The delayed runnable is posted on the main looper, so the listener runs on
                    // the main thread.
                    val mainHandler = Handler(Looper.getMainLooper())
                    val myRunnable = Runnable {
                        if (mMagicHomeListener != null) {
                            mMagicHomeListener!!.onCallApiSuccess()
                        }
                    }
                    mainHandler.postDelayed(myRunnable, 1000)
                }

                // Runs for each finished banner. The completion that fills the last null slot
                // across all holders passes checkDataBannerSuccess, so the adapter update waits
                // for the last outstanding banner.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (keyBanner == "HAIR") { //hair
                        mHomeDataBannerHair.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BANNER_FILTER_1") { //Filter 1
                        mHomeDataBannerFilter1.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BRUSH") { //Brush
                        mHomeDataBannerBrush.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "PORTRAIT_CLASSIC") { //Portrait Classic
                        mHomeDataBannerPortrait.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BANNER_FILTER_2") { //Filter 2
                        mHomeDataBannerFilter2.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BACKGROUNG_CHANGE") { //BG changer
                        mHomeDataBannerBgChanger.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "STICKER") { //Sticker
                        mHomeDataBannerSticker.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "PIP") { //PIP 1
                        mHomeDataBannerPip1.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BANNER_PIP_2") { //PIP 2
                        mHomeDataBannerPip2.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "GLITCH") { //Glitch
                        mHomeDataBannerGlitch.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BLUR_BACKGROUND") { //Bg Blur
                        mHomeDataBannerBgBlur.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "CLASSIC_FRAME") { //Frame Classic
                        mHomeDataBannerFrameClassic.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "SPRIAL") { //Spiral
                        mHomeDataBannerSpiral.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BANNER_STORY") { //Story
                        mHomeDataBannerStory.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "CREATIVE_COLLAGE") { //Creative Collage
                        mHomeDataBannerStory1.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "COLLAGE_CLASSIC") { //Classic Collage
                        mHomeDataBannerClassicCollage.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BACKGROUND_EMOJI") { //Background Emoji
                        mHomeDataBannerBackgroundEmoji.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "TEXTONPHOTO") { //Text on photo
                        mHomeDataBannerTextOn.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "BACKGROUND_EFECT") { //Effect
                        mHomeDataBannerEffect.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "MAGIC") { //Magic
                        mHomeDataBannerMagic.listBitmap[positionInListBanner] = resource
                    } else if (keyBanner == "SKY") { //Sky
                        mHomeDataBannerSky.listBitmap[positionInListBanner] = resource
                    }
                    // All 21 holders go to the adapter together before the rows are redrawn, and
                    // onCallApiSuccess is posted on the main looper one second later.
                    if (checkDataBannerSuccess()) {
                        Log.e("TAG", " checkDataBannerSuccess ----- ")
                        mHomeRvAdapter?.setListBannerHair(mHomeDataBannerHair)
                        mHomeRvAdapter?.setListBannerFilter1(mHomeDataBannerFilter1)
                        mHomeRvAdapter?.setListBannerBrush(mHomeDataBannerBrush)
                        mHomeRvAdapter?.setListBannerPortraitClassic(mHomeDataBannerPortrait)
                        mHomeRvAdapter?.setListBannerFilter2(mHomeDataBannerFilter2)
                        mHomeRvAdapter?.setListBannerBgChanger(mHomeDataBannerBgChanger)
                        mHomeRvAdapter?.setListBannerSticker(mHomeDataBannerSticker)
                        mHomeRvAdapter?.setListBannerPip1(mHomeDataBannerPip1)
                        mHomeRvAdapter?.setListBannerPip2(mHomeDataBannerPip2)
                        mHomeRvAdapter?.setListBannerSpiral(mHomeDataBannerSpiral)
                        mHomeRvAdapter?.setListBannerGlitch(mHomeDataBannerGlitch)
                        mHomeRvAdapter?.setListBannerBgBlur(mHomeDataBannerBgBlur)
                        mHomeRvAdapter?.setListBannerFrameClassic(mHomeDataBannerFrameClassic)
                        mHomeRvAdapter?.setListBannerStory(mHomeDataBannerStory)
                        mHomeRvAdapter?.setListBannerStory1(mHomeDataBannerStory1)
                        mHomeRvAdapter?.setListBannerCollageClassic(mHomeDataBannerClassicCollage)
                        mHomeRvAdapter?.setListBannerBackgroundEmoji(mHomeDataBannerBackgroundEmoji)
                        mHomeRvAdapter?.setListBannerTextOnPhoto(mHomeDataBannerTextOn)
                        mHomeRvAdapter?.setListBannerEffect(mHomeDataBannerEffect)
                        mHomeRvAdapter?.setListBannerMagic(mHomeDataBannerMagic)
                        mHomeRvAdapter?.setListBannerSky(mHomeDataBannerSky)
                        mHomeRvAdapter?.notifyDataSetChanged()
                        val mainHandler = Handler(Looper.getMainLooper())
                        val myRunnable = Runnable {
                            if (mMagicHomeListener != null) {
                                mMagicHomeListener!!.onCallApiSuccess()
                            }
                        }
                        mainHandler.postDelayed(myRunnable, 1000)
                    }
                }

                // Nothing is released here; the holders keep their references to the bitmaps after
                // the target is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Returns true when no holder has a null slot, meaning every banner requested so far has its
     * bitmap; holders with no slots count as complete. All 21 holders are checked.
     */
    fun checkDataBannerSuccess(): Boolean {
        if (mHomeDataBannerHair.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerFilter1.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerBrush.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerPortrait.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerFrameClassic.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerFilter2.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerBgChanger.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerSticker.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerPip1.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerEffect.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerMagic.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerPip2.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerSpiral.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerGlitch.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerBgBlur.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerStory.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerStory1.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerClassicCollage.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerBackgroundEmoji.listBitmap.contains(null)) {
            return false
        }
        if (mHomeDataBannerTextOn.listBitmap.contains(null)) {
            return false
        }
        return if (mHomeDataBannerSky.listBitmap.contains(null)) {
            false
        } else true
    }

    /**
     * Turns off nested scrolling on homeRVFunction, so it stops passing its scroll to a
     * nested-scrolling parent.
     */
    fun setScrollRecyclerView() {
        val mHomeRVFunction = findViewById<RecyclerView>(R.id.homeRVFunction)
        mHomeRVFunction.isNestedScrollingEnabled = false
    }
}
