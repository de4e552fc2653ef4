/*
 * Drives a home-screen RecyclerView whose rows mix an auto-scrolling top slider, ad slots, a VIP
 * entry, horizontal function lists and animated feature banners. getItemViewType maps each model's
 * type string to an int, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the model to that holder's container method. Shared state such as the
 * slider list, the ad container views, one MagicHomeDataBanner per banner function, isVip and
 * stopAllTimer is set from outside and only read during a bind, so a change shows on the next bind
 * or after a notify call. Banner rows start java.util.Timer instances per function and cancel them
 * again on each rebind.
 */
package g3.magic.module.homescreen.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator

import g3.magic.module.homescreen.R
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils.Companion.dpToPx
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils.Companion.isLocaleDe
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils.Companion.isLocaleHi
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils.Companion.isLocaleVn
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils.Companion.resizeViewByPixel
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils.Companion.resizeViewWidthByPixel
import g3.magic.module.homescreen.entities.MagicHomeDataBanner
import g3.magic.module.homescreen.entities.MagicHomeDataListFunction
import g3.magic.module.homescreen.entities.MagicHomeDataModel
import g3.magic.module.homescreen.entities.MagicHomeDataSlideTop
import g3.magic.module.homescreen.ui.autoviewpager.MagicAutoScrollViewPager
import g3.module.libclickanim.clickutils.LibClickAnimUtils.Companion.setOnCustomTouchViewAlphaNotOther
import g3.module.libclickanim.clickutils.LibClickAnimUtils.Companion.setOnCustomTouchViewScaleNotOther

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.home_layout_item_ads.view.*
import kotlinx.android.synthetic.main.home_layout_item_banner.view.*
import kotlinx.android.synthetic.main.home_layout_item_list.view.*
import kotlinx.android.synthetic.main.home_layout_item_slide_top.view.*
import kotlinx.android.synthetic.main.home_layout_item_vip.view.*

class MagicHomeRvAdapter(
    private val listDataHome: ArrayList<MagicHomeDataModel>,
    private val mWidthItemSlideTop: Int,
    private val mHeightItemSlideTop: Int,
    private val mWidthItemVip: Int,
    private val mHeightItemVip: Int,
    private val mWidthItemList: Int,
    private val mHeightItemList: Int,
    private val mWidthItemListCollage: Int,
    private val mHeightItemListCollage: Int,
    val mWidthItemBanner: Int,
    private val mHeightItemBanner: Int,
    var onClickSlideTop: (model: MagicHomeDataModel, pos: Int) -> Unit,
    var onClickSetting: () -> Unit,
    var onClickVip: () -> Unit,
    var onClickBanner: (model: MagicHomeDataModel) -> Unit,
    var onClickItemList: (model: MagicHomeDataModel, pos: Int) -> Unit,
    var onClickViewAll: (model: MagicHomeDataModel) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Read by every BannerHolder bind: while true, a banner cancels its timers and animators and
    // does not rebuild its function layout. Slide-top, ad, VIP and list rows do not read it.
    var stopAllTimer = false
    // Stores the flag, then calls notifyDataSetChanged so every bound row is bound again. Banner
    // rows then apply the new value at once: true cancels their timers, and false restarts the
    // branch for their function. The slide-top pager is also rebuilt and restarted by that rebind,
    // because containerSlideTop ignores the flag.
    fun stopAllTimer(stopAllTimer: Boolean) {
        this.stopAllTimer = stopAllTimer
        notifyDataSetChanged()
    }

    // The list object handed to each new pager adapter in containerSlideTop. setListSlideTop
    // clears and refills this same instance instead of replacing it.
    var mListSlideTop = arrayListOf<MagicHomeDataSlideTop>()
    // Set to the dpToPx result for 10f each time onCreateViewHolder runs, so it stays 0 until the
    // first holder is created.
    var mWidthRight = 0

    // Only VipHolder reads this: when true the VIP image is set to GONE, otherwise VISIBLE. It
    // changes through setLayoutAds, and a bound row shows the new value only after a rebind.
    var isVip = false
    // Ad container views built outside the adapter, one per size key. AdsHolder moves the matching
    // view into its own root. A View can have only one parent, so two ADS rows with the same size
    // cannot both show it: the later bind takes it from the earlier one.
    var mLayoutAds50: LinearLayout? = null
    var mLayoutAds90: LinearLayout? = null
    var mLayoutAds180: LinearLayout? = null
    var mLayoutAdsSmall: LinearLayout? = null
    var mLayoutAdsLarger: LinearLayout? = null
    // Replaces all five ad containers and the VIP flag together. Any argument may be null, and an
    // ADS row for that size then binds with an empty root. No notify call is made, so rows already
    // bound keep their old views until they are bound again.
    fun setLayoutAds(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?,
        isVip: Boolean
    ) {
        this.mLayoutAds50 = ads50
        this.mLayoutAds90 = ads90
        this.mLayoutAds180 = ads180
        this.mLayoutAdsSmall = adsSmall
        this.mLayoutAdsLarger = adsLarger
        this.isVip = isVip
    }

    // One data holder per banner function, starting as empty MagicHomeDataBanner objects and
    // replaced through the setListBanner setters. containerBanner reads listBitmap from the holder
    // that matches the row's function string. Each branch checks for an empty list before
    // indexing, so a banner bound before its data arrives shows only its layout.
    var mHomeDataBannerHair: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerFilter1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBrush: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerPortrait: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBgChanger: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerFilter2: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerSticker: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerPip1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerPip2: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerSpiral: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerGlitch: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBgBlur: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerFrameClassic: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerStory: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerStory1: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerCollageClasic: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerBackgroundEmoji: MagicHomeDataBanner = MagicHomeDataBanner()

    // Same role as the fields above, used by the TEXTONPHOTO, BACKGROUND_EFECT, MAGIC and SKY
    // branches of containerBanner.
    var mHomeDataBannerTextOn: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerEffect: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerMagic: MagicHomeDataBanner = MagicHomeDataBanner()
    var mHomeDataBannerSky: MagicHomeDataBanner = MagicHomeDataBanner()

    // Before inflating, it refreshes four adapter-wide pixel widths from dpToPx(10f) using the
    // parent's context. These are side effects on the adapter, not on the new holder, and
    // BannerHolder reads mWidthLeftBgBlur later.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Recomputed on each holder creation. The value depends only on the context, so repeats
        // write the same number.
        mWidthLeftSticker = dpToPx(10f, parent.context).toInt()
        mWidthLeftPip1 = dpToPx(10f, parent.context).toInt()
        mWidthLeftBgBlur = dpToPx(10f, parent.context).toInt()
        mWidthRight = dpToPx(10f, parent.context).toInt()
        // The view type comes from getItemViewType: 0 slide top, 1 ads, 2 VIP, 3 list. Any other
        // value, including 4, falls through to the banner layout.
        return when (viewType) {
            0 -> {
                val mInflate = LayoutInflater.from(parent.context)
                    .inflate(R.layout.home_layout_item_slide_top, parent, false)
                SlideTopHolder(mInflate)
            }
            1 -> {
                val mInflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_layout_item_ads, parent, false)
                AdsHolder(mInflate)
            }
            2 -> {
                val mInflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_layout_item_vip, parent, false)
                VipHolder(mInflate)
            }
            3 -> {
                val mInflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_layout_item_list, parent, false)
                ListHolder(mInflate)
            }
            else -> {
                // The fallback branch, so every type string that getItemViewType does not
                // recognise ends up as a BannerHolder.
                val mInflate =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_layout_item_banner, parent, false)
                BannerHolder(mInflate)
            }
        }

    }

    // One row per model in listDataHome. The adapter never changes that list, so the caller must
    // notify after editing it.
    override fun getItemCount(): Int {
        return listDataHome.size
    }

    // Exact, case-sensitive string match on the model's type. For example "LIST" gives 3 and a
    // ListHolder, while "list", "BANNER" or any other value gives 4 and is bound as a banner.
    override fun getItemViewType(position: Int): Int {
        return when (listDataHome[position].type) {
            "SLIDE_TOP" -> {
                0
            }
            "ADS" -> {
                1
            }
            "VIP" -> {
                2
            }
            "LIST" -> {
                3
            }
            else -> {
                4
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    // Dispatches by holder class, not by view type. The holder created for a position always
    // matches its type, so the same model is passed to the right container method. VipHolder
    // ignores the model and reads only isVip.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SlideTopHolder -> {
                holder.containerSlideTop(listDataHome[position])
            }
            is AdsHolder -> {
                holder.containerAds(listDataHome[position])
            }
            is VipHolder -> {
                holder.containerVip()
            }
            is ListHolder -> {
                holder.containerList(listDataHome[position])
            }
            is BannerHolder -> {
                holder.containerBanner(listDataHome[position])
            }
        }

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    // Holds the top slider: a pager with auto-scroll plus five indicator dots whose widths mark
    // the current page.
    inner class SlideTopHolder(itemViewSlideTop: View) :
        RecyclerView.ViewHolder(itemViewSlideTop), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Remembers the listener this holder added, so a rebind can remove it before adding a new
         * one.
         */
        private var mPageChangeListener: SlideTopPageChangeListener? = null

        /**
         * Rebuilds the slider on every bind. It sets the settings click handler, resets the dots
         * to page 0, sizes the root, installs a new pager adapter over mListSlideTop, swaps the
         * page listener and starts auto-scroll.
         */
        fun containerSlideTop(homeDataModel: MagicHomeDataModel) {
            // The settings icon gets an alpha touch effect and a listener object that is given the
            // adapter.
            setOnCustomTouchViewAlphaNotOther(
                containerView.findViewById(R.id.homeItemSlideTopImgSetting),
                SlideTopSettingClickListener(this@MagicHomeRvAdapter)
            )
            // Resets the indicator to the first dot, matching the new adapter, which starts at
            // page 0.
            setWidthDot(0)
            itemView.apply {
                // The slider root and the pager adapter both get the same width and height given
                // to the adapter's constructor.
                resizeViewByPixel(homeItemSlideTopLayoutRoot, mWidthItemSlideTop, mHeightItemSlideTop)
                // A new pager adapter is made on each bind. The callback receives this row's
                // model, so slide clicks report the model bound here.
                homeItemSlideTopViewPager.adapter =
                    MagicHomeViewPagerBannerAdapter(
                        context,
                        mListSlideTop,
                        mWidthItemSlideTop,
                        mHeightItemSlideTop,
                        SlideTopPagerCallback(this@MagicHomeRvAdapter, homeDataModel)
                    )
                // Without this removal each rebind would stack another listener on the same pager,
                // and every page change would fire once per bind.
                mPageChangeListener?.let { homeItemSlideTopViewPager.removeOnPageChangeListener(it) }
                val pageChangeListener = SlideTopPageChangeListener(this@SlideTopHolder, this@MagicHomeRvAdapter)
                mPageChangeListener = pageChangeListener
                homeItemSlideTopViewPager.addOnPageChangeListener(pageChangeListener)
                // Auto-scroll settings: a 3000 ms interval, moving RIGHT, cycling past the last
                // page, with border animation and the TO_PARENT border mode.
                homeItemSlideTopViewPager.setInterval(3000)
                homeItemSlideTopViewPager.direction = MagicAutoScrollViewPager.Direction.RIGHT
                homeItemSlideTopViewPager.setCycle(true)
                homeItemSlideTopViewPager.setBorderAnimation(true)
                homeItemSlideTopViewPager.slideBorderMode = MagicAutoScrollViewPager.SlideBorderMode.TO_PARENT
                // Called on every bind, including the rebind that stopAllTimer triggers.
                homeItemSlideTopViewPager.startAutoScroll()
            }
        }

        /**
         * First shrinks all five dots to the 5f size, then widens only the dot for the given
         * position to the 20f size. For example, position 2 leaves dots 1, 2, 4 and 5 at the small
         * width and dot 3 wide. Any position outside 0 to 4 leaves every dot small.
         */
        fun setWidthDot(position: Int) {
            val context = itemView.context
            val widthDot = dpToPx(5f, context).toInt()
            val widthDotActive = dpToPx(20f, context).toInt()
            containerView.apply {
                // Resetting every dot first means the previously active dot needs no tracking;
                // only the new one is widened afterwards.
                resizeViewWidthByPixel(this.homeItemSlideTopDot1, widthDot)
                resizeViewWidthByPixel(this.homeItemSlideTopDot2, widthDot)
                resizeViewWidthByPixel(this.homeItemSlideTopDot3, widthDot)
                resizeViewWidthByPixel(this.homeItemSlideTopDot4, widthDot)
                resizeViewWidthByPixel(this.homeItemSlideTopDot5, widthDot)
                when (position) {
                    0 -> {
                        resizeViewWidthByPixel(this.homeItemSlideTopDot1, widthDotActive)
                    }
                    1 -> {
                        resizeViewWidthByPixel(this.homeItemSlideTopDot2, widthDotActive)
                    }
                    2 -> {
                        resizeViewWidthByPixel(this.homeItemSlideTopDot3, widthDotActive)
                    }
                    3 -> {
                        resizeViewWidthByPixel(this.homeItemSlideTopDot4, widthDotActive)
                    }
                    4 -> {
                        resizeViewWidthByPixel(this.homeItemSlideTopDot5, widthDotActive)
                    }
                }
            }
        }
    }

    // A single VIP entry row whose badge image depends on the adapter's isVip flag.
    inner class VipHolder(itemViewVip: View) :
        RecyclerView.ViewHolder(itemViewVip), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerVip() {
            // Both branches are set explicitly, so a recycled view never keeps the visibility from
            // an earlier bind.
            if (isVip) {
                containerView.homeItemVipImgVip.visibility = View.GONE
            } else {
                containerView.homeItemVipImgVip.visibility = View.VISIBLE
            }
            // The whole row is the touch target, with an alpha effect. The listener is given the
            // adapter.
            setOnCustomTouchViewAlphaNotOther(itemView, VipClickListener(this@MagicHomeRvAdapter))
        }

    }

    // Hosts one of the shared ad container views, chosen by the model's size property.
    inner class AdsHolder(itemViewAds: View) :
        RecyclerView.ViewHolder(itemViewAds), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Empties the root, then moves the ad container for the model's size into it. If the size
         * string is unknown, or the container for that size is null, the root stays empty.
         */
        fun containerAds(homeDataModel: MagicHomeDataModel) {
            // A recycled holder may still hold another size's container. Clearing it frees that
            // view for other rows and avoids showing two ads.
            if (containerView.homeItemAdsLayoutRoot.childCount > 0) {
                containerView.homeItemAdsLayoutRoot.removeAllViews()
            }
            // Exact string match on property.size against "SIZE_50", "SIZE_90", "SIZE_SMALL",
            // "SIZE_LARGER" and "SIZE_180". Each branch repeats the same detach-then-add steps
            // with its own container.
            when (homeDataModel.property.size) {
                "SIZE_50" -> {
                    // The container is detached from whatever parent holds it, such as another
                    // AdsHolder's root. ViewGroup.addView throws IllegalStateException for a child
                    // that already has a parent.
                    mLayoutAds50?.let {
                        val parent = mLayoutAds50?.parent
                        if (parent != null) {
                            (parent as ViewGroup).removeView(mLayoutAds50)
                        }
                        // After this the view belongs to this row. A later bind of another
                        // same-size row moves it away again.
                        containerView.homeItemAdsLayoutRoot.addView(mLayoutAds50)
                    }
                }
                "SIZE_90" -> {
                    mLayoutAds90?.let {
                        val parent = mLayoutAds90?.parent
                        if (parent != null) {
                            (parent as ViewGroup).removeView(mLayoutAds90)
                        }
                        containerView.homeItemAdsLayoutRoot.addView(mLayoutAds90)
                    }
                }
                "SIZE_SMALL" -> {
                    mLayoutAdsSmall?.let {
                        val parent = mLayoutAdsSmall?.parent
                        if (parent != null) {
                            (parent as ViewGroup).removeView(mLayoutAdsSmall)
                        }
                        containerView.homeItemAdsLayoutRoot.addView(mLayoutAdsSmall)
                    }
                }
                "SIZE_LARGER" -> {
                    mLayoutAdsLarger?.let {
                        val parent = mLayoutAdsLarger?.parent
                        if (parent != null) {
                            (parent as ViewGroup).removeView(mLayoutAdsLarger)
                        }
                        containerView.homeItemAdsLayoutRoot.addView(mLayoutAdsLarger)
                    }
                }
                "SIZE_180" -> {
                    mLayoutAds180?.let {
                        val parent = mLayoutAds180?.parent
                        if (parent != null) {
                            (parent as ViewGroup).removeView(mLayoutAds180)
                        }
                        containerView.homeItemAdsLayoutRoot.addView(mLayoutAds180)
                    }
                }
            }
        }

    }

    // A titled row holding a nested RecyclerView of function items built from the model's
    // list_photo entries, plus an optional "view all" control.
    inner class ListHolder(itemViewList: View) :
        RecyclerView.ViewHolder(itemViewList), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Replaced with a new adapter on every bind. It is kept only as the current reference.
         */
        var mHomeListFunctionAdapter: MagicHomeListFunctionAdapter? = null
        /**
         * One list instance per holder, cleared and refilled on each bind and passed to each new
         * inner adapter.
         */
        var mListItemInFunction = arrayListOf<MagicHomeDataListFunction>()
        /**
         * Builds the row from the model in three steps: it sets the localized section title,
         * converts each list_photo entry into a MagicHomeDataListFunction, then attaches a new
         * inner adapter and sets the "view all" visibility and click.
         */
        fun containerList(homeDataModel: MagicHomeDataModel) {
            // Clears items left by the previous bind of this recycled holder. Without this, the
            // rows would pile up on each rebind.
            mListItemInFunction.clear()
            // Only two title slots are used here: index 0 for the Vn locale, otherwise index 1.
            // The title list must hold at least two entries, or the non-Vn path fails.
            if (isLocaleVn()) {
                containerView.homeItemListTvNameFunction.apply {
                    text = homeDataModel.property.title[0].text
                }
            } else {
                containerView.homeItemListTvNameFunction.apply {
                    text = homeDataModel.property.title[1].text
                }
            }
            //set data list
            val listPhoto = homeDataModel.property.list_photo
            // A null or empty list_photo leaves mListItemInFunction empty, so the inner list shows
            // no items.
            if (listPhoto.isNullOrEmpty()) {
            } else {
                homeDataModel.property.list_photo.forEach {
                    val model = MagicHomeDataListFunction()
                    // Every item carries the parent row's funtion string, so a click on one item
                    // can be traced back to its section.
                    model.functionParent = homeDataModel.property.funtion
                    // The title index depends on locale: Vn reads 0, De reads 3, Hi reads 2 and
                    // all others read 1. A De entry therefore needs four titles. An entry with a
                    // null or empty title list keeps the model's default titleFunction.
                    if (!it.title.isNullOrEmpty()) {
                        if (isLocaleVn()) {
                            model.titleFunction = it.title[0].text
                        } else if (isLocaleDe()){
                            model.titleFunction = it.title[3].text
                        } else if (isLocaleHi()){
                            model.titleFunction = it.title[2].text
                        } else {
                            model.titleFunction = it.title[1].text
                        }
                    }
                    // The cover link for the item is copied as-is from linkCoverForList.
                    model.linkList = it.linkCoverForList
                    mListItemInFunction.add(model)
                }
            }
            // Along with the converted items, the raw list_photo is also passed, together with a
            // callback that captures this row's model, so item clicks report the model bound here.
            mHomeListFunctionAdapter =
                MagicHomeListFunctionAdapter(
                    mListItemInFunction,
                    mWidthItemList,
                    mHeightItemList,
                    mWidthItemListCollage,
                    mHeightItemListCollage,
                    homeDataModel.property.list_photo,
                    ListFunctionClickCallback(this@MagicHomeRvAdapter, homeDataModel)
                )
            containerView.homeItemListRvDemo.adapter = mHomeListFunctionAdapter
            //view all button
            if (homeDataModel.property.show_all) {
                // show_all only controls visibility. The click listener below is attached either
                // way.
                containerView.homeItemListTvViewAll.visibility = View.VISIBLE
            } else {
                containerView.homeItemListTvViewAll.visibility = View.GONE
            }
            // The "view all" view gets a scale touch effect and a listener that carries this row's
            // model.
            setOnCustomTouchViewScaleNotOther(
                containerView.findViewById(R.id.homeItemListTvViewAll),
                ListViewAllClickListener(this@MagicHomeRvAdapter, homeDataModel)
            )
        }
    }

    // A banner row with one layout per supported function. A bind shows the layout for the model's
    // funtion string, fills it from the adapter's matching MagicHomeDataBanner and, for some
    // functions, starts a java.util.Timer. The timer, task and ViewAnimator fields live per
    // holder, so a recycled holder must cancel them before switching functions.
    inner class BannerHolder(itemViewBanner: View) :
        RecyclerView.ViewHolder(itemViewBanner), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Index into mHomeDataBannerHair.listBitmap for the first image shown at bind. It must
         * stay below that list's size. containerBanner reads it but never resets it.
         */
        var mPositionHair = 0
        /**
         * Timer and TimerTask pairs plus ViewAnimator handles, grouped by function. A cancelled
         * java.util.Timer cannot schedule again, so each branch that animates creates a new Timer
         * rather than reusing the old one.
         */
        var mHairTimer: Timer? = null
        var mHairTimeTask: TimerTask? = null
        var mFilter1Timer: Timer? = null
        var mFilter1TimeTask: TimerTask? = null
        var mBrushTimer: Timer? = null
        var mBrushTimeTask: TimerTask? = null
        var mSpiralTimer: Timer? = null
        var mSpiralTimeTask: TimerTask? = null
        var mPortraitViewAnimatorGone: ViewAnimator? = null
        var mPortraitTimer: Timer? = null
        var mPortraitTimeTask: TimerTask? = null
        var mPortraitViewAnimatorImg1: ViewAnimator? = null
        var mPortraitViewAnimatorImg2: ViewAnimator? = null
        var mPortraitViewAnimatorImg3: ViewAnimator? = null

        var mBrushViewAnimatorGone: ViewAnimator? = null
        var mBrushViewAnimatorImg1: ViewAnimator? = null
        var mBrushViewAnimatorImg2: ViewAnimator? = null
        var mBrushViewAnimatorImg3: ViewAnimator? = null

        var mSpiralViewAnimatorGone: ViewAnimator? = null
        var mSpiralViewAnimatorImg1: ViewAnimator? = null
        var mSpiralViewAnimatorImg2: ViewAnimator? = null
        var mSpiralViewAnimatorImg3: ViewAnimator? = null

        var mFilter1ViewAnimatorImg1: ViewAnimator? = null
        var mFilter1ViewAnimatorImg2: ViewAnimator? = null
        var mFilter1ViewAnimatorImg3: ViewAnimator? = null
        var mFilter1ViewAnimatorGone: ViewAnimator? = null

        /**
         * mPositionFilter2 and mPositionPip2 below work like mPositionHair: each is read as the
         * starting index into its function's bitmap list and must stay below that list's size.
         */
        var mFilter2Timer: Timer? = null
        var mFilter2TimeTask: TimerTask? = null
        var mPositionFilter2 = 0

        var mBgChangerViewAnimatorImg1: ViewAnimator? = null
        var mBgChangerViewAnimatorImg2: ViewAnimator? = null
        var mBgChangerViewAnimatorImg3: ViewAnimator? = null
        var mBgChangerViewAnimatorImg4: ViewAnimator? = null
        var mBgChangerViewAnimatorGone: ViewAnimator? = null
        var mBgChangerTimer: Timer? = null
        var mBgChangerTimeTask: TimerTask? = null

        var mStickerTimer: Timer? = null
        var mStickerTimeTask: TimerTask? = null
        var mStickerViewAnimatorImg1: ViewAnimator? = null
        var mStickerViewAnimatorImg2: ViewAnimator? = null

        var mPip1Timer: Timer? = null
        var mPip1TimeTask: TimerTask? = null
        var mPip1ViewAnimatorImg1: ViewAnimator? = null
        var mPip1ViewAnimatorImg2: ViewAnimator? = null
        var mPip1ViewAnimatorImg3: ViewAnimator? = null
        var mPip1ViewAnimatorImg4: ViewAnimator? = null

        //pip2
        var mPip2Timer: Timer? = null
        var mPip2TimeTask: TimerTask? = null
        var mPositionPip2 = 0

        var mBgBlurViewAnimatorImg1: ViewAnimator? = null
        var mBgBlurViewAnimatorImg2: ViewAnimator? = null
        var mBgBlurTimer: Timer? = null
        var mBgBlurTimeTask: TimerTask? = null

        var mFrameViewAnimatorImg1: ViewAnimator? = null
        var mFrameViewAnimatorImg2: ViewAnimator? = null

        var mFrameTimer: Timer? = null
        var mFrameTimeTask: TimerTask? = null

        var mSkyTimer: Timer? = null
        var mSkyTimeTask: TimerTask? = null
        var mSkyViewAnimatorImg1: ViewAnimator? = null
        var mSkyViewAnimatorImg2: ViewAnimator? = null

        var mTextTimer: Timer? = null
        var mTextTimeTask: TimerTask? = null
        var mTextViewAnimatorImg1: ViewAnimator? = null
        var mTextViewAnimatorImg2: ViewAnimator? = null

        var mEffectTimer: Timer? = null
        var mEffectTimeTask: TimerTask? = null
        var mEffectViewAnimatorImg1: ViewAnimator? = null
        var mEffectViewAnimatorImg2: ViewAnimator? = null

        var mMagicTimer: Timer? = null
        var mMagicTimeTask: TimerTask? = null
        var mMagicViewAnimatorImg1: ViewAnimator? = null
        var mMagicViewAnimatorImg2: ViewAnimator? = null

        var mGlitchTimer: Timer? = null
        var mGlitchTimeTask: TimerTask? = null
        var mGlitchViewAnimatorImg1: ViewAnimator? = null
        var mGlitchViewAnimatorImg2: ViewAnimator? = null

        /**
         * Times in milliseconds. In containerBanner the first timer run always waits
         * mTimeAnimationDelay1000. The repeat period is also 1000 for HAIR, BANNER_FILTER_2 and
         * BANNER_PIP_2, and it is the matching delay below for GLITCH, BACKGROUND_EFECT,
         * BLUR_BACKGROUND and SKY. For example GLITCH first runs after 1000 ms and then every 4000
         * ms.
         */
        val mTimeAnimationDelay500: Long = 500
        val mTimeAnimationDelay1000: Long = 1000
        val mTimeAnimationDelay1500: Long = 1500
        val mFilter1TimeDelay: Long = 4000
        val mBrushTimeDelay: Long = 4000
        val mSpiralTimeDelay: Long = 6000
        val mPortraitTimeDelay: Long = 4000
        val mBgChangerTimeDelay: Long = 5000
        val mStickerTimeDelay: Long = 3000
        val mPip1TimeDelay: Long = 5000
        val mBgBlurTimeDelay: Long = 3000
        val mSkyTimeDelay: Long = 3000

        val mTextTimeDelay = 3000L
        val mEffectTimeDelay = 3000L
        val mMagicTimeDelay: Long = 4000
        val mGlitchTimeDelay: Long = 4000
        val mFrameTimeDelay: Long = 3000

        fun setMarginTop(size: Int) {
            val layoutParams = LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, size, 0, 0)
            itemView.layoutParams = layoutParams
        }

        var mBitmap3CropW: Bitmap? = null
        var mBitmap4CropH: Bitmap? = null
        /**
         * Sizes the banner root, then either cancels all timers (when stopAllTimer is set) or
         * resets the holder and shows the branch for the model's function. In both cases it
         * attaches the banner click listener.
         */
        fun containerBanner(homeDataModel: MagicHomeDataModel) {
            itemView.apply {
                containerView.homeItemBannerLayoutRoot.apply {
                    // Every banner function shares the same outer width and height, taken from the
                    // adapter's constructor.
                    resizeViewByPixel(this, mWidthItemBanner, mHeightItemBanner)
                }
                // In the stopped state it does not call hideAllLayoutBanner, so the layout from
                // the previous bind stays visible, frozen, until a bind with the flag cleared.
                if (stopAllTimer) {
                    cancelAllTimer()
                } else {
                    // A recycled BannerHolder may have shown a different function before. Its
                    // timers are cancelled and every banner layout is hidden first, so only the
                    // branch that matches this item becomes visible.
                    cancelAllTimer()
                    hideAllLayoutBanner()
                    // Each branch tests property.funtion with an exact, case-sensitive equals and
                    // the first match wins. A function string with no branch leaves every banner
                    // layout hidden, since they were all set to GONE just before.
                    when {
                        homeDataModel.property.funtion.equals("HAIR") -> {
                            cancelTimerHair()

                            containerView.homeItemBannerHairLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            // The image and timer are skipped when the list is empty or holds any
                            // null bitmap, leaving the layout visible but unfilled.
                            if (mHomeDataBannerHair.listBitmap.isNullOrEmpty() || mHomeDataBannerHair.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                // The first frame comes from mPositionHair, not index 0, so a
                                // recycled holder resumes from wherever that index was left.
                                containerView.homeItemBannerHairImgRoot.setImageBitmap(
                                    mHomeDataBannerHair.listBitmap[mPositionHair]
                                )
                                // A new Timer and task each bind; the ones from the previous bind
                                // were cancelled by cancelAllTimer above. The task is given both
                                // the holder and the adapter.
                                mHairTimer = Timer()
                                mHairTimeTask = HairBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)
                                // Fixed-rate schedule: the first run after 1000 ms, then every
                                // 1000 ms. java.util.Timer runs the task on its own background
                                // thread, not on the main thread.
                                mHairTimer?.scheduleAtFixedRate(
                                    mHairTimeTask,
                                    mTimeAnimationDelay1000,
                                    mTimeAnimationDelay1000
                                )
                            }
                        }
                        // Shows only the first bitmap. No timer is started in this branch.
                        homeDataModel.property.funtion.equals("BANNER_FILTER_1") -> {
                            cancelTimerFilter1()
                            containerView.homeItemBannerFilter1LayoutRoot.let {
                                it.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerFilter1.listBitmap.isNullOrEmpty() || mHomeDataBannerFilter1.listBitmap.contains(null)) {
                            } else {
                                containerView.homeItemBannerFilter1ImgRoot.setImageBitmap(
                                    mHomeDataBannerFilter1.listBitmap[0]
                                )
                            }
                        }
                        // Like BANNER_FILTER_1: it cancels its own timer and animators, hides the
                        // animation images and shows only listBitmap[0].
                        homeDataModel.property.funtion.equals("BRUSH") -> {
                            cancelTimerBrush1()
                            containerView.homeItemBannerBrushLayoutRoot.let {
                                it.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerBrush.listBitmap.isNullOrEmpty() || mHomeDataBannerBrush.listBitmap.contains(null)) {
                            } else {
                                containerView.homeItemBannerBrushImgRoot.setImageBitmap(
                                    mHomeDataBannerBrush.listBitmap[0]
                                )
                            }
                        }
                        // Same pattern as BRUSH: it cancels its timer and animators, hides the
                        // three animation images and shows listBitmap[0] with no timer.
                        homeDataModel.property.funtion.equals("PORTRAIT_CLASSIC") -> {
                            cancelTimerPortrait()
                            containerView.homeItemBannerPortraitLayoutRoot.let {
                                it.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerPortrait.listBitmap.isNullOrEmpty() || mHomeDataBannerPortrait.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerPortraitImgRoot.setImageBitmap(
                                    mHomeDataBannerPortrait.listBitmap[0]
                                )
                            }
                        }
                        // Same shape as HAIR, but starts from mPositionFilter2 and runs a
                        // FilterBannerTimerTask every 1000 ms after a 1000 ms delay.
                        homeDataModel.property.funtion.equals("BANNER_FILTER_2") -> {
                            cancelTimerFilter2()

                            containerView.homeItemBannerFilter2LayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerFilter2.listBitmap.isNullOrEmpty() || mHomeDataBannerFilter2.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerFilter2ImgRoot.setImageBitmap(
                                    mHomeDataBannerFilter2.listBitmap[mPositionFilter2]
                                )
                                mFilter2Timer = Timer()
                                mFilter2TimeTask = FilterBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)
                                mFilter2Timer?.scheduleAtFixedRate(
                                    mFilter2TimeTask,
                                    mTimeAnimationDelay1000,
                                    mTimeAnimationDelay1000
                                )
                            }
                        }
                        // cancelTimerBgChanger also hides the four animation images. Only
                        // listBitmap[0] is shown and no timer starts.
                        homeDataModel.property.funtion.equals("BACKGROUNG_CHANGE") -> {
                            cancelTimerBgChanger()
                            containerView.homeItemBannerBgChangerLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerBgChanger.listBitmap.isNullOrEmpty() || mHomeDataBannerBgChanger.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerBgChangerImgRoot.setImageBitmap(
                                    mHomeDataBannerBgChanger.listBitmap[0]
                                )
                            }
                        }
                        // This branch checks only for a non-empty list, not for nulls, and it does
                        // not cancel anything itself, since cancelAllTimer already covered the
                        // sticker timers.
                        homeDataModel.property.funtion.equals("STICKER") -> {
                            if (mHomeDataBannerSticker.listBitmap.isNotEmpty()) {
                                containerView.homeItemBannerStickerImgRoot.setImageBitmap(
                                    mHomeDataBannerSticker.listBitmap[0]
                                )
                            }
                            containerView.homeItemBannerStickerLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                        }
                        // Makes the root image visible before filling it. The pip1 animation
                        // images stay as cancelTimerPip1 and earlier binds left them. No timer
                        // starts in this branch.
                        homeDataModel.property.funtion.equals("PIP") -> {
                            cancelTimerPip1()
                            containerView.homeItemBannerPip1LayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerPip1.listBitmap.isNullOrEmpty() || mHomeDataBannerPip1.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerPip1ImgRoot.setVisibility(View.VISIBLE)
                                containerView.homeItemBannerPip1ImgRoot.setImageBitmap(
                                    mHomeDataBannerPip1.listBitmap[0]
                                )
                                containerView.homeItemBannerPip1ImgAnim1.requestLayout()
                            }
                        }
                        // Same shape as HAIR, starting from mPositionPip2 and running a
                        // PipBannerTimerTask every 1000 ms after a 1000 ms delay.
                        homeDataModel.property.funtion.equals("BANNER_PIP_2") -> {
                            cancelTimerPip2()

                            containerView.homeItemBannerPip2LayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerPip2.listBitmap.isNullOrEmpty() || mHomeDataBannerPip2.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerPip2ImgRoot.setImageBitmap(
                                    mHomeDataBannerPip2.listBitmap[mPositionPip2]
                                )
                                mPip2Timer = Timer()
                                mPip2TimeTask = PipBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)
                                mPip2Timer?.scheduleAtFixedRate(
                                    mPip2TimeTask,
                                    mTimeAnimationDelay1000,
                                    mTimeAnimationDelay1000
                                )
                            }
                        }
                        // No cancel call and no timer in this branch.
                        homeDataModel.property.funtion.equals("SPRIAL") -> {
                            containerView.homeItemBannerSpiralLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerSpiral.listBitmap.isNullOrEmpty()) {
                            } else {
                                // A null anywhere in the list skips setting the image, but the
                                // view is still made visible while the list is non-empty, so it
                                // may show whatever bitmap it held before.
                                if (!mHomeDataBannerSpiral.listBitmap.contains(null)) {
                                    containerView.homeItemBannerSpiral1.setImageBitmap(
                                        mHomeDataBannerSpiral.listBitmap[0]
                                    )
                                }
                                containerView.homeItemBannerSpiral1.visibility = View.VISIBLE
                            }
                        }
                        // Shows both glitch images, then always starts a timer, even when the list
                        // is empty. When filled, it reads indices 0 and 1, so the list must hold
                        // at least two bitmaps.
                        homeDataModel.property.funtion.equals("GLITCH") -> {
                            containerView.homeItemBannerGlitchLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            containerView.homeItemBannerGlitchImgRoot.visibility = View.VISIBLE
                            cancelTimerGlitch()
                            if (mHomeDataBannerGlitch.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerGlitchImgRoot.setImageBitmap(
                                    mHomeDataBannerGlitch.listBitmap[0]
                                )
                                containerView.homeItemBannerGlitchImgRoot1.setImageBitmap(
                                    mHomeDataBannerGlitch.listBitmap[1]
                                )
                            }
                            // The schedule is built outside the empty-list check: the first run
                            // after 1000 ms, then every 4000 ms.
                            mGlitchTimer = Timer()
                            mGlitchTimeTask = GlitchBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)
                            mGlitchTimer?.scheduleAtFixedRate(
                                mGlitchTimeTask,
                                mTimeAnimationDelay1000,
                                mGlitchTimeDelay
                            )
                        }
                        // Static banner: listBitmap[0] only when the list is non-empty and has no
                        // null.
                        homeDataModel.property.funtion.equals("BANNER_STORY") -> {
                            containerView.homeItemBannerStoryLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerStory.listBitmap.isNullOrEmpty() || mHomeDataBannerStory.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerStoryImgRoot.setImageBitmap(
                                    mHomeDataBannerStory.listBitmap[0]
                                )
                            }
                        }
                        // Static, with no null check: listBitmap[0] is set whenever the list is
                        // non-empty.
                        homeDataModel.property.funtion.equals("CREATIVE_COLLAGE") -> {
                            containerView.homeItemBannerStoryLayoutRoot1.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerStory1.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerStoryImgRoot1.setImageBitmap(
                                    mHomeDataBannerStory1.listBitmap[0]
                                )
                            }
                        }
                        // Static, filled from mHomeDataBannerCollageClasic[0] when that list is
                        // non-empty.
                        homeDataModel.property.funtion.equals("COLLAGE_CLASSIC") -> {
                            containerView.homeItemBannerCollageClassic.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerCollageClasic.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerCollageClassic1.setImageBitmap(
                                    mHomeDataBannerCollageClasic.listBitmap[0]
                                )
                            }
                        }
                        homeDataModel.property.funtion.equals("BACKGROUND_EMOJI") -> {
                            containerView.homeItemBannerBackgroundEmoji.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerBackgroundEmoji.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerBackgroundEmoji1.setImageBitmap(
                                    mHomeDataBannerBackgroundEmoji.listBitmap[0]
                                )
                            }
                        }
                        // Static, filled from mHomeDataBannerTextOn[0] when that list is
                        // non-empty. No text timer is started or cancelled here.
                        homeDataModel.property.funtion.equals("TEXTONPHOTO") -> {
                            containerView.homeItemBannerTextOn.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerTextOn.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerTextOn1.setImageBitmap(
                                    mHomeDataBannerTextOn.listBitmap[0]
                                )
                            }
                        }
                        // Like GLITCH, this needs two bitmaps when the list is non-empty, and it
                        // starts its timer whether or not the list is empty.
                        homeDataModel.property.funtion.equals("BACKGROUND_EFECT") -> {
                            containerView.homeItemBannerEffect.apply {
                                this.visibility = View.VISIBLE
                            }
                            cancelTimerEffect()
                            if (mHomeDataBannerEffect.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerEffect1.setImageBitmap(
                                    mHomeDataBannerEffect.listBitmap[0]
                                )
                                containerView.homeItemBannerEffect2.setImageBitmap(
                                    mHomeDataBannerEffect.listBitmap[1]
                                )
                            }
                            // The first run after 1000 ms, then every mEffectTimeDelay, which is
                            // 3000 ms.
                            mEffectTimer = Timer()
                            mEffectTimeTask = EffectBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)
                            mEffectTimer?.scheduleAtFixedRate(
                                mEffectTimeTask,
                                mTimeAnimationDelay1000,
                                mEffectTimeDelay
                            )
                        }
                        // Cancels the magic timer and animators, then shows listBitmap[0]. No
                        // timer is started in this branch.
                        homeDataModel.property.funtion.equals("MAGIC") -> {
                            containerView.homeItemBannerMagic.apply {
                                containerView.homeItemBannerMagic.apply {
                                    this.visibility = View.VISIBLE
                                }
                            }
                            cancelTimerMagic()
                            if (mHomeDataBannerMagic.listBitmap.isNullOrEmpty()) {
                            } else {
                                containerView.homeItemBannerMagic1.setImageBitmap(
                                    mHomeDataBannerMagic.listBitmap[0]
                                )
                            }
                        }
                        // Needs two non-null bitmaps: index 0 for the root image and index 1 for
                        // the animated overlay.
                        homeDataModel.property.funtion.equals("BLUR_BACKGROUND") -> {
                            cancelTimerBgBlur()
                            containerView.homeItemBannerBgBlurLayoutRoot.visibility = View.VISIBLE
                            if (mHomeDataBannerBgBlur.listBitmap.isNullOrEmpty() || mHomeDataBannerBgBlur.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerBgBlurImgRoot.setImageBitmap(
                                    mHomeDataBannerBgBlur.listBitmap[0]
                                )
                                containerView.homeItemBannerBgBlurImgAnim1.setImageBitmap(
                                    mHomeDataBannerBgBlur.listBitmap[1]
                                )
                                // The overlay width is the banner width minus the left inset
                                // computed in onCreateViewHolder. For example a 1000 px banner
                                // with a 20 px inset gives 980 px. requestLayout makes the new
                                // width take effect.
                                containerView.homeItemBannerBgBlurImgAnim1.layoutParams.width =
                                    mWidthItemBanner - mWidthLeftBgBlur
                                containerView.homeItemBannerBgBlurImgAnim1.requestLayout()
                                // Started only when the data check passes. The first run after
                                // 1000 ms, then every 3000 ms.
                                mBgBlurTimer = Timer()
                                mBgBlurTimeTask =
                                    BgBlurBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)
                                mBgBlurTimer?.scheduleAtFixedRate(
                                    mBgBlurTimeTask,
                                    mTimeAnimationDelay1000,
                                    mBgBlurTimeDelay
                                )
                            }
                        }
                        // Cancels the frame timer and animators, then shows listBitmap[0] only if
                        // the list is non-empty and null-free. No timer starts.
                        homeDataModel.property.funtion.equals("CLASSIC_FRAME") -> {
                            cancelTimerFrame()
                            containerView.homeItemBannerFrameLayoutRoot.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerFrameClassic.listBitmap.isNullOrEmpty() || mHomeDataBannerFrameClassic.listBitmap.contains(
                                    null
                                )
                            ) {
                            } else {
                                containerView.homeItemBannerFrameImgRoot.setImageBitmap(
                                    mHomeDataBannerFrameClassic.listBitmap[0]
                                )

                            }
                        }

                        // When the list is non-empty and has no null, three images are filled from
                        // indices 0 to 2, so three bitmaps are needed.
                        homeDataModel.property.funtion.equals("SKY") -> {
                            cancelTimerSky()
                            containerView.homeItemBannerSky.apply {
                                this.visibility = View.VISIBLE
                            }
                            if (mHomeDataBannerSky.listBitmap.isNullOrEmpty()) {
                            } else {
                                if (!mHomeDataBannerSky.listBitmap.contains(null)) {
                                    containerView.homeItemBannerSky1.setImageBitmap(
                                        mHomeDataBannerSky.listBitmap[0]
                                    )
                                    containerView.homeItemBannerSky2.setImageBitmap(
                                        mHomeDataBannerSky.listBitmap[1]
                                    )
                                    containerView.homeItemBannerSky3.setImageBitmap(
                                        mHomeDataBannerSky.listBitmap[2]
                                    )
                                }
                                // The timer starts whenever the list is non-empty, even when a
                                // null bitmap caused the image setup above to be skipped.
                                mSkyTimer = Timer()
                                mSkyTimeTask =
                                    SkyBannerTimerTask(this@BannerHolder,this@MagicHomeRvAdapter)

                                mSkyTimer?.scheduleAtFixedRate(
                                    mSkyTimeTask,
                                    mTimeAnimationDelay1000,
                                    mSkyTimeDelay
                                )
                            }
                        }
                    }
                }
                // Attached on every bind, including the stopped state, so the banner stays
                // clickable while its animation is frozen. The listener receives this row's model.
                setOnCustomTouchViewAlphaNotOther(
                    itemView,
                    BannerClickListener(this@MagicHomeRvAdapter, homeDataModel)
                )
            }
        }

        /**
         * Sets every function's root layout to GONE. containerBanner relies on this before its
         * switch, so exactly one branch, or none, ends up visible.
         */
        private fun hideAllLayoutBanner() {
            containerView.homeItemBannerHairLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerFilter1LayoutRoot.visibility = View.GONE
            containerView.homeItemBannerPortraitLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerFilter2LayoutRoot.visibility = View.GONE
            containerView.homeItemBannerBgChangerLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerStickerLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerPip1LayoutRoot.visibility = View.GONE
            containerView.homeItemBannerPip2LayoutRoot.visibility = View.GONE
            containerView.homeItemBannerSpiralLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerGlitchLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerStoryLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerStoryLayoutRoot1.visibility = View.GONE
            containerView.homeItemBannerCollageClassic.visibility = View.GONE
            containerView.homeItemBannerBackgroundEmoji.visibility = View.GONE
            containerView.homeItemBannerBgBlurLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerBrushLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerFrameLayoutRoot.visibility = View.GONE
            containerView.homeItemBannerBackgroundEmoji.visibility = View.GONE
            containerView.homeItemBannerTextOn.visibility = View.GONE
            containerView.homeItemBannerEffect.visibility = View.GONE
            containerView.homeItemBannerMagic.visibility = View.GONE
            containerView.homeItemBannerSky.visibility = View.GONE
        }

        /**
         * Called from containerBanner on every bind. It stops the timers and animators
         * of the functions listed here.
         */
        fun cancelAllTimer() {
            // Each call inside is null-safe, so this also runs on a new holder whose timers and
            // animators were never created.
            cancelTimerHair()
            cancelTimerFilter1()
            cancelTimerFilter2()
            cancelTimerBgChanger()
            cancelTimerSticker()
            cancelTimerPip1()
            cancelTimerPip2()
            cancelTimerBgBlur()
            cancelTimerGlitch()
            cancelTimerEffect()
            cancelTimerSky()
        }


        /**
         * TimerTask.cancel stops further runs of the task, and Timer.cancel ends the timer thread
         * and drops any queued tasks. Neither can be restarted, hence the new Timer in
         * containerBanner.
         */
        private fun cancelTimerHair() {
            mHairTimeTask?.cancel()
            mHairTimer?.cancel()
        }

        /**
         * Besides stopping the timer, it cancels the four animators and hides the animation
         * images, so a frozen frame is not left on screen.
         */
        private fun cancelTimerFilter1() {
            mFilter1TimeTask?.cancel()
            mFilter1Timer?.cancel()
            mFilter1ViewAnimatorImg1?.cancel()
            mFilter1ViewAnimatorImg2?.cancel()
            mFilter1ViewAnimatorImg3?.cancel()
            mFilter1ViewAnimatorGone?.cancel()
            goneViewAnimFilter1()
        }

        private fun cancelTimerBrush1() {
            mBrushTimeTask?.cancel()
            mBrushTimer?.cancel()
            mBrushViewAnimatorImg1?.cancel()
            mBrushViewAnimatorImg2?.cancel()
            mBrushViewAnimatorImg3?.cancel()
            mBrushViewAnimatorGone?.cancel()
            goneViewAnimBrush1()
        }

        private fun cancelTimerSpiral() {
            mSpiralTimeTask?.cancel()
            mSpiralTimer?.cancel()
            mSpiralViewAnimatorImg1?.cancel()
            mSpiralViewAnimatorImg2?.cancel()
            mSpiralViewAnimatorImg3?.cancel()
            mSpiralViewAnimatorGone?.cancel()
            goneViewAnimSpiral1()
        }

        private fun cancelTimerPortrait() {
            mPortraitTimeTask?.cancel()
            mPortraitTimer?.cancel()
            mPortraitViewAnimatorImg1?.cancel()
            mPortraitViewAnimatorImg2?.cancel()
            mPortraitViewAnimatorImg3?.cancel()
            mPortraitViewAnimatorGone?.cancel()
            goneViewAnimPortrait()
        }

        /**
         * Hides only the three overlay images. The root image and layout visibility are left to
         * containerBanner.
         */
        private fun goneViewAnimFilter1() {
            containerView.homeItemBannerFilter1ImgAnim1.visibility = View.GONE
            containerView.homeItemBannerFilter1ImgAnim2.visibility = View.GONE
            containerView.homeItemBannerFilter1ImgAnim3.visibility = View.GONE
        }

        private fun goneViewAnimBrush1() {
            containerView.homeItemBannerBrushImgAnim1.visibility = View.GONE
            containerView.homeItemBannerBrushImgAnim2.visibility = View.GONE
            containerView.homeItemBannerBrushImgAnim3.visibility = View.GONE
            containerView.homeItemBannerBrushImgAnim4.visibility = View.GONE
        }

        /**
         * Besides hiding the spiral image, it resets its width to half the banner width, for
         * example 500 px for a 1000 px banner, and requestLayout applies that width.
         */
        private fun goneViewAnimSpiral1() {
            containerView.homeItemBannerSpiral1.visibility = View.GONE
            containerView.homeItemBannerSpiral1.layoutParams.width =
                (mWidthItemBanner / 2f).toInt()
            containerView.homeItemBannerSpiral1.requestLayout()
        }

        private fun goneViewAnimPortrait() {
            containerView.homeItemBannerPortraitImgAnim1.visibility = View.GONE
            containerView.homeItemBannerPortraitImgAnim2.visibility = View.GONE
            containerView.homeItemBannerPortraitImgAnim3.visibility = View.GONE
        }

        /**
         * Only the timer pair. Filter2 has no ViewAnimator fields to cancel.
         */
        private fun cancelTimerFilter2() {
            mFilter2TimeTask?.cancel()
            mFilter2Timer?.cancel()
        }

        /**
         * Cancels all five bg-changer animators, then hides the four animation images through
         * goneViewAnimBgChanger.
         */
        private fun cancelTimerBgChanger() {
            mBgChangerTimeTask?.cancel()
            mBgChangerTimer?.cancel()
            mBgChangerViewAnimatorImg1?.cancel()
            mBgChangerViewAnimatorImg2?.cancel()
            mBgChangerViewAnimatorImg3?.cancel()
            mBgChangerViewAnimatorImg4?.cancel()
            mBgChangerViewAnimatorGone?.cancel()
            goneViewAnimBgChanger()
        }

        private fun goneViewAnimBgChanger() {
            containerView.homeItemBannerBgChangerImgAnim1.visibility = View.GONE
            containerView.homeItemBannerBgChangerImgAnim2.visibility = View.GONE
            containerView.homeItemBannerBgChangerImgAnim3.visibility = View.GONE
            containerView.homeItemBannerBgChangerImgAnim4.visibility = View.GONE
        }

        private fun goneViewPip() {
            containerView.homeItemBannerPip1ImgRoot.visibility = View.VISIBLE
            containerView.homeItemBannerPip1ImgAnim1.visibility = View.GONE
            containerView.homeItemBannerPip1ImgAnim2.visibility = View.GONE
            containerView.homeItemBannerPip1ImgAnim3.visibility = View.GONE
            containerView.homeItemBannerPip1ImgAnim4.visibility = View.GONE
        }

        private fun cancelTimerSticker() {
            mStickerTimeTask?.cancel()
            mStickerTimer?.cancel()
            mStickerViewAnimatorImg1?.cancel()
            mStickerViewAnimatorImg2?.cancel()
        }

        /**
         * Cancels the timer pair and the first two of the four pip1 animators.
         */
        private fun cancelTimerPip1() {
            mPip1TimeTask?.cancel()
            mPip1Timer?.cancel()
            mPip1ViewAnimatorImg1?.cancel()
            mPip1ViewAnimatorImg2?.cancel()
        }

        private fun cancelTimerPip2() {
            mPip2TimeTask?.cancel()
            mPip2Timer?.cancel()
        }

        private fun cancelTimerBgBlur() {
            mBgBlurTimeTask?.cancel()
            mBgBlurTimer?.cancel()
            mBgBlurViewAnimatorImg1?.cancel()
            mBgBlurViewAnimatorImg2?.cancel()
        }

        private fun cancelTimerSky() {
            mSkyTimeTask?.cancel()
            mSkyTimer?.cancel()
            mSkyViewAnimatorImg1?.cancel()
            mSkyViewAnimatorImg2?.cancel()
        }

        private fun cancelTimerText() {
            mTextTimeTask?.cancel()
            mTextTimer?.cancel()
            mTextViewAnimatorImg1?.cancel()
            mTextViewAnimatorImg2?.cancel()
        }

        private fun cancelTimerEffect() {
            mEffectTimeTask?.cancel()
            mEffectTimer?.cancel()
            mEffectViewAnimatorImg1?.cancel()
            mEffectViewAnimatorImg2?.cancel()
        }

        /**
         * Same steps as the other cancels, with the Timer cancelled before its task. Both calls
         * are null-safe and the order does not change the result.
         */
        private fun cancelTimerMagic() {
            mMagicTimer?.cancel()
            mMagicTimeTask?.cancel()
            mMagicViewAnimatorImg1?.cancel()
            mMagicViewAnimatorImg2?.cancel()
        }

        private fun cancelTimerGlitch() {
            mGlitchTimer?.cancel()
            mGlitchTimeTask?.cancel()
            mGlitchViewAnimatorImg1?.cancel()
            mGlitchViewAnimatorImg2?.cancel()
        }

        private fun cancelTimerFrame() {
            mFrameTimeTask?.cancel()
            mFrameTimer?.cancel()
            mFrameViewAnimatorImg1?.cancel()
            mFrameViewAnimatorImg2?.cancel()
        }
    }

    // Copies into the existing list rather than replacing it, so any pager adapter already holding
    // this list object sees the new items. No notify call is made.
    fun setListSlideTop(list: ArrayList<MagicHomeDataSlideTop>) {
        this.mListSlideTop.clear()
        this.mListSlideTop.addAll(list)
    }

    // Replaces the hair banner data. This and the setters below do not notify, so a bound banner
    // picks up the new bitmaps only on its next bind.
    fun setListBannerHair(data: MagicHomeDataBanner) {
        this.mHomeDataBannerHair = data
    }

    fun setListBannerFilter1(data: MagicHomeDataBanner) {
        this.mHomeDataBannerFilter1 = data
    }

    fun setListBannerBrush(data: MagicHomeDataBanner) {
        this.mHomeDataBannerBrush = data
    }

    fun setListBannerPortraitClassic(data: MagicHomeDataBanner) {
        this.mHomeDataBannerPortrait = data
    }

    fun setListBannerFilter2(data: MagicHomeDataBanner) {
        this.mHomeDataBannerFilter2 = data
    }

    fun setListBannerBgChanger(data: MagicHomeDataBanner) {
        this.mHomeDataBannerBgChanger = data
    }

    fun setListBannerSticker(data: MagicHomeDataBanner) {
        this.mHomeDataBannerSticker = data
    }

    fun setListBannerPip1(data: MagicHomeDataBanner) {
        this.mHomeDataBannerPip1 = data
    }

    fun setListBannerPip2(data: MagicHomeDataBanner) {
        this.mHomeDataBannerPip2 = data
    }

    fun setListBannerSpiral(data: MagicHomeDataBanner) {
        this.mHomeDataBannerSpiral = data
    }

    fun setListBannerGlitch(data: MagicHomeDataBanner) {
        this.mHomeDataBannerGlitch = data
    }

    fun setListBannerBgBlur(data: MagicHomeDataBanner) {
        this.mHomeDataBannerBgBlur = data
    }

    fun setListBannerFrameClassic(data: MagicHomeDataBanner) {
        this.mHomeDataBannerFrameClassic = data
    }

    fun setListBannerStory(data: MagicHomeDataBanner) {
        this.mHomeDataBannerStory = data
    }

    fun setListBannerStory1(data: MagicHomeDataBanner) {
        this.mHomeDataBannerStory1 = data
    }

    fun setListBannerCollageClassic(data: MagicHomeDataBanner) {
        this.mHomeDataBannerCollageClasic = data
    }

    fun setListBannerBackgroundEmoji(data: MagicHomeDataBanner) {
        this.mHomeDataBannerBackgroundEmoji = data
    }

    fun setListBannerTextOnPhoto(data: MagicHomeDataBanner) {
        this.mHomeDataBannerTextOn = data
    }

    fun setListBannerEffect(data: MagicHomeDataBanner) {
        this.mHomeDataBannerEffect = data
    }

    fun setListBannerMagic(data: MagicHomeDataBanner) {
        this.mHomeDataBannerMagic = data
    }

    fun setListBannerSky(data: MagicHomeDataBanner) {
        this.mHomeDataBannerSky = data
    }

    // Like mWidthRight, these are set from dpToPx(10f) in onCreateViewHolder and stay 0 before any
    // holder is created.
    var mWidthLeftSticker = 0
    var mWidthLeftPip1 = 0


    // Read by the BLUR_BACKGROUND branch to narrow the overlay image, so it must be set before a
    // banner binds. Creating the holder does this first.
    var mWidthLeftBgBlur = 0

}
