/*
 * Shows a bitmap in a GPU image view, lists one selectable filter per entry from
 * GPUImageFilterTools, lets the user tune the chosen filter with a seek bar, and passes the
 * filtered bitmap to an EffectClickListener on apply. onCreateEffect must run first: it stores the
 * activity and bitmap, wires the buttons, and fetches remote data whose first percent_ads value
 * decides how many leading filters are free. loadFilterEffects builds the item row, and each tap
 * comes back through onFilterClick, which either switches the filter or records the folder and
 * asks the listener to show VIP. unlockVideo and unlockVip set the shared flags in
 * EffectConstantMagic, save the folder through TimeAdsManage and rebuild the list.
 */
package g3.module.effect.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.effect.AppUtilsEffects
import g3.module.effect.GPUImageFilterTools
import g3.module.effect.LayoutEffects
import g3.module.effect.OnClickUnlockEffect
import g3.module.effect.R
import g3.module.effect.data.remote.EffectPhotoFactory
import g3.module.effect.untils.EffectConstantMagic

import jp.co.cyberagent.android.renamegpuimage.RenameGPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

import kotlinx.android.synthetic.main.activity_effects.view.*

class EffectViewMagic @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LayoutEffects.OnClickFilter, SeekBar.OnSeekBarChangeListener, OnClickUnlockEffect {
    private val indexFilter = -1
    private var listCacheVideo: ArrayList<String>
    private var bitmapOrigin: Bitmap? = null
    private val nameEffect: String = "Effect"
    // Folder of the last locked item tapped; updateItemCate saves it with TimeAdsManage after an
    // unlock.
    private var nameFolder: String = ""
    // Percentage of the item list that is free without unlocking; set from the remote data in
    // loadFilterEffects.
    private var Percent_ads = 0
    private var sizeItem: Int = 0

    var layoutItem: LayoutEffects? = null
    private var mEffectClickListener: EffectClickListener? = null
    // Filter currently shown; switchFilterTo compares its class with the new filter's class.
    private var mFilter: GPUImageFilter? = null
    // Stays null until the first switchFilterTo, so onProgressChanged only renders until a filter
    // has been chosen.
    private var mFilterAdjuster: GPUImageFilterTools.FilterAdjuster? = null
    // Kept so updateItemCate can reload the list; stays null until onCreateEffect.
    private var activity: Activity? = null

    // Its views already exist because init inflates the layout. onOriginal sets progress to 0
    // before the seek bar listener is attached, so that reset does not reach onProgressChanged.
    fun onCreateEffect(activity: Activity, bitmap: Bitmap) {
        this.activity = activity
        showLoading()
        bitmapOrigin = bitmap
        // The aspect ratio is width over height, e.g. 1200x800 gives 1.5.
        gpu_image_photo.setRatio(bitmap.width.toFloat() / bitmap.height)
        gpu_image_photo.setScaleType(RenameGPUImage.ScaleType.CENTER_INSIDE)
        onOriginal()
        seekBarAdjusterEffect.setOnSeekBarChangeListener(this)
        layoutSeekBar.visibility = View.INVISIBLE
        onClick()
        handleImage(bitmapOrigin!!)
        setViewSelectNone()
        // The loading overlay shown above stays up until this data arrives and the list is built.
        callDataEffect(activity)
        mgLayoutScrollViewEffect.scrollTo(0, 0)
    }
    // checkCacheSky starts the lookup, and the callback receives the list. updateItemCate calls
    // this again, so every unlock rebuilds the filter row.
    fun callDataEffect(activity: Activity){
        EffectPhotoFactory(context, fun(dataEffect) {
            // Only the first entry's percent_ads is read; an empty list (a failed first load) only
            // hides the loading overlay.
            if (dataEffect.isEmpty()) return hideLoading()
            // The value is passed on as an Int? and cast in loadFilterEffects.
            val percentAds = dataEffect[0].percent_ads
            loadFilterEffects(activity, percentAds)
        }).checkCacheSky()
    }


    // The apply button hides the seek bar and shows loading before apply(); the failing paths in
    // apply and startSavePhoto restore both.
    private fun onClick() {
        relative_original.setOnClickListener {
            ViewAnimator
                    .animate(relative_original)
                    .scale(0.8f, 1f)
                    .duration(100)
                    .start()
            setViewSelectNone()
            onOriginal()
        }
        ic_close_beauty.setOnClickListener {
            ViewAnimator
                    .animate(ic_close_beauty)
                    .scale(0.8f, 1f)
                    .duration(100)
                    .start()
            mEffectClickListener?.onClose()
        }
        ic_apply_beauty.setOnClickListener {
            seekBarAdjusterEffect.visibility = View.GONE
            showLoading()
            ViewAnimator
                    .animate(ic_apply_beauty)
                    .scale(0.8f, 1f)
                    .duration(100)
                    .start()
            apply()
        }

    }

    // A plain GPUImageFilter draws the image unchanged, so this returns to the unfiltered look.
    private fun onOriginal() {
        deselectAllSelectedEffect()
        mFilter = GPUImageFilter()
        gpu_image_photo?.setFilter(mFilter)
        seekBarAdjusterEffect.progress = 0
        // The 100 ms delay matches the fade below, so the bar is hidden only after it has faded
        // out.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed({
            layoutSeekBar.visibility = View.INVISIBLE
        }, 100)
        ViewAnimator.animate(layoutSeekBar)
                .alpha(1f, 0f)
                .duration(100)
                .start()
    }

    // Used when a filter is picked, so the "none" button no longer looks selected.
    private fun setViewUnSelectNone() {
        relative_original.setBackgroundResource(R.drawable.drawable_none_unselect_effect)
    }

    private fun setViewSelectNone() {
        relative_original.setBackgroundResource(R.drawable.drawable_none_effect)
    }

    // Each item gets its position as index, its name, filter and default adjuster, an ads check
    // from its position and the list size, and this view as click listener. Because the items are
    // added in list order, child i of listEffect is filter i.
    private fun loadFilterEffects(activity: Activity, percent: Int?) {
        val mainHandler = Handler(Looper.getMainLooper())
        // Filter list is built off the UI thread, the items are added on it
        Thread {
            val list: GPUImageFilterTools.FilterList = GPUImageFilterTools.initFilterType()
                (context as Activity).runOnUiThread {
                    // Clears the old items, so a reload from updateItemCate does not add them
                    // twice.
                    listEffect.removeAllViews()
                    val sizeFilter = list.filters.size
                    Percent_ads = percent as Int
                    // Together with Percent_ads this sets the free-item limit used in
                    // onFilterClick.
                    sizeItem = sizeFilter
                    checkTimeAds(list.filters)
                    if (sizeFilter > 0) {
                        for (i in 0 until sizeFilter) {
                            val effects = LayoutEffects(activity)
                            layoutItem = effects
                            if (effects != null) {
                                effects.setPercent(percent)
                            }
                            listEffect.addView(layoutItem)
                            layoutItem?.index = i
                            layoutItem?.title = list.names[i]
                            layoutItem?.setImageAndFilter(list.filters[i], list.defaultAdjusters[i])
                            layoutItem?.updateItemCate()

                            layoutItem?.checkTypeAds(i, sizeFilter, nameEffect, isCacheVideo(nameEffect))
                            layoutItem?.showSelected(false)
                            layoutItem?.setClickListener(this, nameEffect)
                        }
                    }
                    // The overlay is hidden 200 ms after the items have been added.
                    mainHandler.postDelayed(fun() {
                        hideLoading()
                    }, 200)
            }
        }.start()


    }

    // Calls checkShowUnlockAds with the same name once per entry; the entries themselves are not
    // read.
    private fun checkTimeAds(listFilter: List<GPUImageFilterTools.FilterType>?) {
        if (listFilter != null && listFilter.size > 0) {
            for (i in listFilter){
                TimeAdsManage.getInstance().checkShowUnlockAds(nameEffect)
            }
        }
    }

    // Makes the view square at 11.111% of the screen width, e.g. 1080 px gives 1080*11.111/100 =
    // 119.9988, truncated to 119.
    private fun updateSizeView(view: View) {
        val displayMetrics = DisplayMetrics()
        (view.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = (displayMetrics.widthPixels * 11.111 / 100).toInt()
        view.layoutParams.width = width
        view.layoutParams.height = width / 1
    }

    // The label and filter change only after a filter has been chosen, but a render is always
    // requested.
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (mFilterAdjuster != null) {
            txtPercentageAdjuster!!.text = progress.toString()
            mFilterAdjuster!!.adjust(progress)
        }
        gpu_image_photo!!.requestRender()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }


    override fun onUnlockClick(layoutEffects: LayoutEffects?) {

    }

    // A tap is allowed if premium is set, the folder is cached, ads are unlocked, or the position
    // is below the free limit. The limit uses integer maths with the multiplication first, e.g.
    // 30% of 20 items gives 600/100 = 6, so positions 0 to 5 are free.
    override fun onFilterClick(name: String, filter: GPUImageFilter?, defaultAdjuster: Int, position: Int, nameFolder: String) {
        // The child at this position is the tapped item because items are added in index order.
        layoutItem = listEffect.getChildAt(position) as? LayoutEffects
        if (EffectConstantMagic.isPremium || isCacheVideo(nameFolder) || EffectConstantMagic.isUnLockAds || position < Percent_ads * sizeItem/100) {
            setViewUnSelectNone()
            seekBarAdjusterEffect.visibility = View.VISIBLE
            deselectLastSelectedEffect(position)
            // Change gpu_image_photo filter
            switchFilterTo(filter!!)
            gpu_image_photo!!.requestRender()
            // Change seek bar progress
            seekBarAdjusterEffect!!.progress = if (defaultAdjuster == -1) 0 else defaultAdjuster
            layoutItem?.showSelected(true)
        } else {
            layoutItem?.showSelected(false)
            // Stored so a later unlock can save this folder.
            this@EffectViewMagic.nameFolder = nameFolder
            mEffectClickListener?.onShowVip()
        }
    }

    // Sets the shared ads flag before reloading, so the rebuilt items and later taps see it.
    fun unlockVideo(isChosen: Boolean) {
        EffectConstantMagic.isUnLockAds = isChosen
        updateItemCate()
    }

    fun unlockVip(isChosen: Boolean) {
        EffectConstantMagic.isPremium = isChosen
        updateItemCate()
    }

    // Once a locked folder has been tapped, its name is saved with a time. The list is then
    // reloaded if onCreateEffect has run; before that, activity is null and nothing reloads.
    fun updateItemCate() {
        if (nameFolder.isNotEmpty()) {
            Log.d("LOC_VP_SAVE_EFECT", "nameFolder=$nameFolder")
            TimeAdsManage.getInstance().saveCateWithTime(nameFolder)
        }
        if(activity!=null){
            callDataEffect(activity!!)
        }
    }

    private fun isCacheVideo(name: String): Boolean {
        return TimeAdsManage.getInstance().hasCate(name)
    }

    private fun handleImage(bitmap: Bitmap) {
        gpu_image_photo.setImage(bitmap)
        gpu_image_photo.requestRender()
    }

    // Indices start at 0, so -1 matches no item and every item is shown unselected.
    private fun deselectAllSelectedEffect() {
        deselectLastSelectedEffect(-1)
    }

    // Without permission, the request is made and the UI is restored; the user has to tap apply
    // again after granting it.
    private fun apply() {
        if (isPermissionAllow(101, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto()
        } else {
            hideLoading()
            seekBarAdjusterEffect.visibility = View.VISIBLE
        }
    }

    // Returns false right after asking, because the grant result is delivered to the activity
    // later.
    private fun isPermissionAllow(requestCode: Int, permissionName: String): Boolean {
        if (AppUtilsEffects.isPermissionAllow(context as Activity, permissionName)) {
            return true
        } else {
            AppUtilsEffects.requestPermission(context as Activity, permissionName, requestCode)
        }
        return false

    }

    private fun showLoading() {
        layoutLoadingOptimize.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        layoutLoadingOptimize.visibility = View.GONE
    }

    // Saves only once an image has been set; the listener receives the bitmap with the current
    // filter drawn in, and loading is hidden one second later.
    private fun startSavePhoto() {
        if(gpu_image_photo.gpuImage.currentBitmap!=null){
            val data = gpu_image_photo.gpuImage.bitmapWithFilterApplied
            mEffectClickListener?.onClickSave(data)
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed(fun() {
                hideLoading()
            }, 1000)

        } else {
            hideLoading()
            seekBarAdjusterEffect.visibility = View.VISIBLE
        }
    }

    // If the new filter has the same class as the current one, it returns without replacing the
    // filter or its adjuster. Otherwise the seek bar fades in only when the new adjuster can
    // adjust this filter.
    private fun switchFilterTo(filter: GPUImageFilter) {
        mFilter?.let {
            if (it.javaClass == filter.javaClass) {
                return
            }
        }
        mFilter = filter
        gpu_image_photo!!.setFilter(mFilter)
        mFilterAdjuster = GPUImageFilterTools.FilterAdjuster(mFilter!!)
        if (mFilterAdjuster!!.canAdjust()) {
            layoutSeekBar.visibility = View.VISIBLE
            ViewAnimator.animate(layoutSeekBar)
                    .alpha(0.5f, 1f)
                    .duration(100)
                    .start()
        } else {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({
                layoutSeekBar.visibility = View.INVISIBLE
            }, 100)
            ViewAnimator.animate(layoutSeekBar)
                    .alpha(1f, 0f)
                    .duration(100)
                    .start()
        }
    }

    // The cast holds because loadFilterEffects adds only LayoutEffects to listEffect. Every item
    // except the one with the given index is shown unselected.
    private fun deselectLastSelectedEffect(currentSelectIndex: Int) {
        val count = listEffect.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val effect = listEffect.getChildAt(i) as LayoutEffects
                if (effect.index != currentSelectIndex) {
                    effect.showSelected(false)
                }
            }
        }
    }

    // Callbacks to the host for save, close and the VIP prompt.
    interface EffectClickListener {
        fun onClickSave(bitmap: Bitmap)
        fun onClose()
        fun onShowVip()
    }

    // Until this is called, the safe calls make save, close and VIP do nothing.
    fun callbackEffect(callback: EffectClickListener) {
        mEffectClickListener = callback
    }

    // Inflating here makes the synthetic view references usable in every method. The list comes
    // from Hawk, with an empty list if nothing is stored.
    init {
        LayoutInflater.from(context).inflate(R.layout.activity_effects, this, true)
        updateSizeView(relative_original)
        listCacheVideo = Hawk.get("folderEffectVideo", ArrayList())
    }
}
