/*
 * Shows one filter effect as a square card in a list. The card is sized to a share of the screen
 * width, a thumbnail is fetched with Glide from a URL built from the card's title, and a lock
 * badge is shown or hidden. The badge depends on the ad unlock, premium and percentage rules in
 * checkTypeAds or on lockEffect. Clicks on the card are forwarded to an OnClickFilter with the
 * title, filter, adjuster, index and folder name. The title must be set before setImageAndFilter,
 * because showThumb reads it to build the thumbnail URL.
 */
package g3.module.effect

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.effect.untils.EffectConstantMagic

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class LayoutEffects : LinearLayout {
    var image: ImageView? = null
        private set
    private var textTitleFilter: TextView? = null
    private var relativeRoot: CardView? = null
    var filter: GPUImageFilter? = null
        private set
    private var mFilterType: GPUImageFilterTools.FilterType? = null
    var defaultAdjuster = 0
        private set
    private var viewSelected: RelativeLayout? = null
    private var isLock = false
    private var mListener: OnClickFilter? = null
    private var with: Int? = null
    private var imageLock: ImageView? = null
    /**
     * Position passed as mPosition to onFilterClick; it stays -1 until the caller assigns it.
     */
    var index = -1
    private var typeForUnlock = UnLock.NONE
    /**
     * Percentage of items, counted from position 0, that checkTypeAds shows without a lock badge.
     */
    private var Percent_ads = 0
    private var urlThumb = ""
    /**
     * Loaded from Hawk when the view is built and reloaded only by updateItemCate.
     */
    private var listCacheVideo = Hawk.get("folderEffectVideo", arrayListOf<String>())

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }


    enum class UnLock {
        ADS, RATE, NONE
    }

    fun setPercent(i: Int) {
        Percent_ads = i
    }

    fun updateItemCate() {

        listCacheVideo =
            Hawk.get("folderEffectVideo", arrayListOf<String>())
    }

    private fun isCacheVideo(folder: String): Boolean {
        return TimeAdsManage.getInstance().hasCate(folder)
    }

    /**
     * Runs from every constructor. The forced casts need item_effect to contain each of these ids
     * with these view types. The lock badge starts INVISIBLE, so it still takes up layout space.
     */
    fun initView() {
        View.inflate(context, R.layout.item_effect, this)
        relativeRoot = findViewById<View>(R.id.relative_root_item_effects) as CardView
        image = findViewById<View>(R.id.gpu_image_filter) as ImageView
        textTitleFilter = findViewById<View>(R.id.text_item_effects) as TextView
        imageLock = findViewById<View>(R.id.imgVipElement) as ImageView
        viewSelected = findViewById<View>(R.id.viewEffectSelected) as RelativeLayout
        // updateSizeView casts the view's context to Activity, so this view must be inflated with
        // an Activity context.
        updateSizeView(relativeRoot!!)
        showLockOverlay(false)
    }

    interface OnClickFilter {
        fun onFilterClick(
            title: String,
            filter: GPUImageFilter?,
            mDefaultAdjuster: Int,
            mPosition: Int,
            nameFolder: String
        )
    }

    /**
     * The first matching rule wins: ad unlock, then premium, then the free percentage, then
     * isType. For example, Percent_ads 30 and sizeAll 20 give 30*20/100 = 6, so positions 0 to 5
     * have no badge. Multiplying before dividing stops integer division from dropping the
     * threshold to 0. This method hides the badge with GONE, while showLockOverlay uses INVISIBLE.
     */
    fun checkTypeAds(postition: Int, sizeAll: Int, name: String, isType: Boolean) {
        if (EffectConstantMagic.isUnLockAds)
            imageLock?.visibility = GONE
        else if (EffectConstantMagic.isPremium()) {
            imageLock?.visibility = GONE
        } else if (postition < Percent_ads * sizeAll / 100) {
            imageLock?.visibility = GONE
        } else if (!isType) {
            imageLock?.visibility = VISIBLE
        } else {
            imageLock?.visibility = GONE
        }
    }

    /**
     * The side is 11.111% of the display width, truncated. A 1080 px display gives 119.99, so 119
     * px, and the height is set equal to make a square.
     */
    private fun updateSizeView(view: View) {
        val displaymetrics = DisplayMetrics()
        (view.context as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        val wid = (displaymetrics.widthPixels * 11.111 / 100).toInt()
        view.layoutParams.width = wid
        view.layoutParams.height = wid * 1 / 1
    }

    /**
     * The lambda reads mListener when the click happens, not when it is created. The listener is
     * also returned so the caller can attach it to other views.
     */
    fun setClickListener(onClickFilter: OnClickFilter?, name: String): OnClickListener {

        mListener = onClickFilter
        val listener =
            OnClickListener {
                if (mListener != null) {
                    unlockItemEvent(typeForUnlock, mListener!!, name)
                }
            }
        relativeRoot!!.setOnClickListener(listener)
        return listener
    }

    /**
     * Backed directly by the TextView text; showThumb and the click callback both read it.
     */
    var title: String
        get() = textTitleFilter!!.text.toString()
        set(titleFilter) {
            textTitleFilter!!.text = titleFilter
        }

    fun showSelected(isSelected: Boolean) {
        viewSelected!!.visibility = if (isSelected) VISIBLE else INVISIBLE
    }

    /**
     * filter is replaced before the thumbnail loads. It may still be null at click time if this
     * method was never called.
     */
    fun setImageAndFilter(filterType: GPUImageFilterTools.FilterType?, defaultAdjuster: Int) {
        mFilterType = filterType
        filter = GPUImageFilterTools.createFilterForType(context, mFilterType)
        this.defaultAdjuster = defaultAdjuster
        showThumb()
    }

    /**
     * The badge image is chosen before it is made visible. NONE hides the badge, and ADS and RATE
     * show it.
     */
    fun lockEffect(unLock: UnLock) {
        isLock = unLock != UnLock.NONE
        typeForUnlock = unLock
        setOverlay()
        showLockOverlay(isLock)
    }


    /**
     * Delivers the click straight to the listener through setFilterClick.
     */
    fun unlockItemEvent(type: UnLock, listener: OnClickFilter?, name: String) {
        setFilterClick(listener, name)

    }

    private fun setFilterClick(listener: OnClickFilter?, nameFolder: String) {
        if (listener != null) {
            listener.onFilterClick(title, filter, defaultAdjuster, index, nameFolder)
        }
    }

    private fun showLockOverlay(show: Boolean) {
        imageLock!!.visibility = if (show) VISIBLE else INVISIBLE
    }

    private fun setOverlay() {
        // Only RATE gets the rate icon; ADS and NONE share the default icon.
        val resId = if (typeForUnlock == UnLock.RATE) R.drawable.ic_unlock_rate_effect else R.drawable.ic_unlock_effect
        imageLock!!.setImageResource(resId)
    }

    private fun showThumb() {
        var title = title
        // Only spaces are removed. For example, "Old Film" becomes
        // ".../IconEffectsGPU/OldFilm.png".
        title = title.replace(" ", "")
        urlThumb =
            ContentHost.base() + "thumbs.example/IconEffectsGPU/$title.png"
        Log.d("EFFECTS", "URL THUMB 2: $urlThumb")
        // The image view is resized to the same square as the card on every thumbnail load.
        updateSizeView(image!!)
        val builder = Glide.with(context).load(urlThumb)

        builder.into(image!!)

    }
}
