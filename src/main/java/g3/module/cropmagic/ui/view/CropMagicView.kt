/*
 * Hosts a crop fragment inside the activity's fragment manager and lets the user switch between a
 * rectangle mode and an oval mode, each with its own list of preset ratios. setPathImage shows a
 * loading overlay, stores the bitmap, builds both adapters and replaces the fragment; a 50 ms
 * delayed post then hands the bitmap to that fragment and hides the overlay. Ratio taps and the
 * "free" buttons write into one shared CropImageViewOptions and push it to the current fragment.
 * Apply starts an async crop on the fragment's crop view, and OnCropComplete forwards the outcome
 * to the ICropListenner set through setCropListener.
 */
package g3.module.cropmagic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Typeface
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator

import g3.module.cropmagic.R
import g3.module.cropmagic.bean.CropItem
import g3.module.cropmagic.`object`.CropListItemFactory
import g3.module.cropmagic.`object`.OvalUtils
import g3.module.cropmagic.`object`.RectangleUtils
import g3.module.cropmagic.ui.CropImageViewOptions
import g3.module.cropmagic.ui.CropPreset
import g3.module.cropmagic.ui.OnCropListener
import g3.module.cropmagic.ui.adapter.CropOvalAdapter
import g3.module.cropmagic.ui.adapter.CropRectangleAdapter
import g3.module.cropmagic.ui.base.OnRecyclerObjectClickListener
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.cropmagic.utils.BaseRx
import g3.module.cropmagic.utils.CropViewUtils

import kotlinx.android.synthetic.main.activity_crop_magic.view.*

class CropMagicView : FrameLayout, View.OnClickListener, OnCropListener {
    companion object {
        private const val TAG = "CropMagicView"
    }

    interface CropChangeListener {
        fun onCropDismiss()

        fun onCropApply(bitmap: Bitmap)
    }

    // Rebuilt from CropListItemFactory on every setPathImage call; the free buttons clear the
    // selected flag on every item in this list.
    private lateinit var mListCropItemsRectangle: ArrayList<CropItem>
    private lateinit var mListCropItemsOval: ArrayList<CropItem>
    private lateinit var mActivity: AppCompatActivity
    // One options object shared by every fragment this view creates; changeRatioCrop and
    // makeToDefault mutate it in place before pushing it.
    private lateinit var mCropImageViewOptions: CropImageViewOptions
    // Holds the source image, but OnCropComplete overwrites it with the crop result, which may be
    // null.
    private var bitmap: Bitmap? = null

    private var baseRx: BaseRx? = null
    private var mCropRectangleAdapter: CropRectangleAdapter? = null
    private var mCropOvalAdapter: CropOvalAdapter? = null
    private var listener: ICropListenner? = null
    // True while rectangle mode is active; the mode buttons check it so a tap on the mode already
    // shown does nothing.
    private var isRect: Boolean = false

    /**
     * Current fragment showing in the crop view
     */
    private var mCurrentFragment: CropFragment? = null
    // Delegates with a default style attribute of 0.
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // Throws ClassCastException unless the view sits in an AppCompatActivity; the activity is
        // needed for supportFragmentManager.
        mActivity = context as AppCompatActivity
        mListCropItemsRectangle = ArrayList()
        mListCropItemsOval = ArrayList()
        mCropImageViewOptions = CropImageViewOptions()

        val li = LayoutInflater.from(context)
        // Attaches the layout to this view; it must come before setOnClick, which looks up the
        // inflated buttons.
        li.inflate(R.layout.activity_crop_magic, this, true)

        setOnClick()
        // Starts in rectangle mode, matching the rectangle fragment that setPathImage creates
        // first.
        isRect = true
    }

    // The bitmap is stored before initRecyclerViewCrop because that call creates the fragment
    // whose delayed post reads this field. If the view was left in oval mode, it is reset to
    // rectangle with the slider back at 0.
    fun setPathImage(bitmap: Bitmap) {
        showLoading()
        this.bitmap = bitmap
        initRecyclerViewCrop()
        if (!isRect) {
            isRect = true
            showHideRectangleOval(CropPreset.RECT)
            cardViewBrushBgChange.translationX = 0f
        }
        // Applies the same button colouring that a tap on the rectangle mode button uses.
        updateColor(
            btnCropRect,
            btnCropEclipse,
            context
        )
    }

    private fun showLoading() {
        // The cast is inside the try, so a non-AppCompatActivity context is only logged; the fade
        // is posted to the UI thread.
        try {
            (context as AppCompatActivity).runOnUiThread {
                CropViewUtils().fadeInView(
                    layoutLoadingCenterCrop
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideLoading() {
        try {
            (context as AppCompatActivity).runOnUiThread {
                CropViewUtils().fadeOutView(
                    layoutLoadingCenterCrop
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Order matters: the rectangle loader attaches its adapter to the list and creates the
    // fragment, while the oval adapter is only built and kept until showHideRectangleOval swaps it
    // in.
    private fun initRecyclerViewCrop() {
        loadAndInitAdapterRectangle()
        loadAndInitAdapterCropOval()
    }

    private fun setOnClick() {
        btnFreeRectangle.setOnClickListener(this)
        btnFreeOval.setOnClickListener(this)
        btnCropRect.setOnClickListener(this)
        btnCropEclipse.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        ivApply.setOnClickListener(this)
    }

    private fun loadAndInitAdapterRectangle() {
        mListCropItemsRectangle = CropListItemFactory(RectangleUtils()).listCropItem
        mCropRectangleAdapter = CropRectangleAdapter(context)
        recyclerViewCrop.adapter = mCropRectangleAdapter
        recyclerViewCrop.layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        mCropRectangleAdapter!!.items = mListCropItemsRectangle
        mCropRectangleAdapter!!
            .setListener(object : OnRecyclerObjectClickListener<CropItem> {
                // Selects the tapped item, resets the free-rectangle icon and text to the
                // unselected look, then locks the crop to the item's ratio.
                override fun onItemClicked(item: CropItem, position: Int) {
                    notifyItemCropRectangleAdapter(item, position)
                    ivFreeRectangle.setImageResource(R.drawable.free_rec)
                    changeTextNormalRectangle()
                    changeRatioCrop(item)
                }
            })
        // A new fragment replaces any previous one each time the adapters are rebuilt.
        setMainFragmentByPreset(CropPreset.RECT)
    }

    private fun changeTextNormalRectangle() {
        tvFreeRectangle.setTextAppearance(context, R.style.Segoe_Regular)
        tvFreeRectangle.setTypeface(tvFreeRectangle.typeface, Typeface.NORMAL)
        tvFreeRectangle.setTextColor(resources.getColor(R.color.text_color))
    }

    // Unlike the rectangle loader, this adapter is not attached to the RecyclerView and no
    // fragment is created here.
    private fun loadAndInitAdapterCropOval() {
        mListCropItemsOval = CropListItemFactory(OvalUtils()).listCropItem
        mCropOvalAdapter = CropOvalAdapter(context)
        mCropOvalAdapter!!.setListener(object : OnRecyclerObjectClickListener<CropItem> {
            override fun onItemClicked(item: CropItem, position: Int) {
                notifyItemCropOvalAdapter(item, position)
                ivFreeOval.setImageResource(R.drawable.r__un_free)
                changeTextNormalOval()
                changeRatioCrop(item)
            }
        })
        mCropOvalAdapter!!.items = mListCropItemsOval
    }

    private fun changeTextOvalSelected() {
        tvFreeOval.setTextAppearance(context, R.style.Segoe_Regular)
        tvFreeOval.setTypeface(tvFreeOval.typeface, Typeface.BOLD)
        tvFreeOval.setTextColor(resources.getColor(R.color.text_color))
    }

    private fun changeTextNormalOval() {
        tvFreeOval.setTextAppearance(context, R.style.Segoe_Regular)
        tvFreeOval.setTypeface(tvFreeOval.typeface, Typeface.NORMAL)
        tvFreeOval.setTextColor(resources.getColor(R.color.text_color))
    }

    // Single selection: every item is cleared, the tapped one is set, and the whole list is
    // redrawn.
    private fun notifyItemCropOvalAdapter(item: CropItem, position: Int) {
        for (i in mCropOvalAdapter!!.items) {
            i.setSelected(false)
        }
        item.setSelected(true)
        mCropOvalAdapter!!.notifyDataSetChanged()
    }

    private fun notifyItemCropRectangleAdapter(item: CropItem, position: Int) {
        for (i in mCropRectangleAdapter!!.items) {
            i.setSelected(false)
        }
        item.setSelected(true)
        mCropRectangleAdapter!!.notifyDataSetChanged()
    }


    // A point of (16, 9) becomes aspectRatio Pair(16, 9) with fixAspectRatio true. With no current
    // fragment, only the shared options change.
    private fun changeRatioCrop(item: CropItem) {
        val point: Point = item.point
        mCropImageViewOptions.showProgressBar = false
        mCropImageViewOptions.fixAspectRatio = true
        mCropImageViewOptions.aspectRatio =
            Pair(point.x, point.y)
        mCurrentFragment?.setCropImageViewOptions(mCropImageViewOptions)
    }

    // Creates a fresh fragment for the preset on every call. Because the transaction commits
    // asynchronously, the bitmap is handed over 50 ms later on the thread that made this call;
    // with a null bitmap, only the loading overlay is hidden.
    private fun setMainFragmentByPreset(demoPreset: CropPreset) {
        val fragmentManager: FragmentManager = mActivity.supportFragmentManager
        mCurrentFragment = CropFragment(this, demoPreset)
        if (mCurrentFragment != null) {
            fragmentManager
                .beginTransaction()
                .replace(R.id.frameCrop, mCurrentFragment!!)
                .commitAllowingStateLoss()
            val handler = Handler()
            handler.postDelayed({
                bitmap?.let { mCurrentFragment!!.setImageBitmap(it) }
                hideLoading()
            }, 50)
        }
    }

    // CIRCULAR shows the oval list and free-oval button; any other preset shows the rectangle list
    // and free-rectangle button.
    private fun showHideRectangleOval(demoPreset: CropPreset) {
        if (CropPreset.CIRCULAR == demoPreset) {
            recyclerViewCrop.adapter = mCropOvalAdapter
            btnFreeRectangle.visibility = GONE
            btnFreeOval.visibility = VISIBLE
        } else {
            recyclerViewCrop.adapter = mCropRectangleAdapter
            btnFreeRectangle.visibility = VISIBLE
            btnFreeOval.visibility = GONE
        }
    }

    // Scales by densityDpi / 160; at 480 dpi, 60 dp gives 60 * 3 = 180 px.
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    // v0 always gets the unselect colour and v1 the select colour, so argument order decides which
    // button looks active.
    fun updateColor(v0: TextView, v1: TextView, context: Context) {
        v0.setTextColor(context.resources.getColor(R.color.color_crop_unselect))
        v1.setTextColor(context.resources.getColor(R.color.color__crop_select))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCropRect -> {
                if (!isRect) {
                    // Slides the highlight card from 60 dp back to 0 over 100 ms; the oval branch
                    // runs the reverse.
                    ViewAnimator
                        .animate(cardViewBrushBgChange)
                        .translationX(
                            convertDpToPixel(
                                60f,
                                context
                            ), convertDpToPixel(
                                0f,
                                context
                            )
                        )

                        .duration(100)
                        .start()
                    updateColor(
                        btnCropRect,
                        btnCropEclipse,
                        context
                    )
                    isRect = true

                    // The new fragment is created first so that freeCropRectangleClick clears the
                    // ratio selection and pushes unlocked options to that fragment.
                    setMainFragmentByPreset(CropPreset.RECT)
                    showHideRectangleOval(CropPreset.RECT)
                    freeCropRectangleClick()
                }
            }
            R.id.btnCropEclipse -> {
                if (isRect) {
                    ViewAnimator
                        .animate(cardViewBrushBgChange)
                        .translationX(
                            convertDpToPixel(
                                0f,
                                context
                            ), convertDpToPixel(
                                60f,
                                context
                            )
                        )

                        .duration(100)
                        .start()
                    updateColor(
                        btnCropEclipse,
                        btnCropRect,
                        context
                    )

                    isRect = false

                    setMainFragmentByPreset(CropPreset.CIRCULAR)
                    showHideRectangleOval(CropPreset.CIRCULAR)
                    freeCropOvalClick()
                }
            }
            R.id.ivApply -> {
                // Without a fragment or crop view, a toast is shown and nothing is cropped.
                if (mCurrentFragment != null && mCurrentFragment!!
                        .cropView != null
                ) {
                    val cropView = mCurrentFragment!!.cropView
                        ?: return
                    // Returns nothing here; the result is not read in this method.
                    cropView.getCroppedImageAsync()
                } else {
                    Toast.makeText(
                        mActivity,
                        R.string.message_cut_img_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            R.id.ivClose -> {
                // Only notifies the listener; with no listener set, the tap has no effect.
                listener?.onClose()

            }

            R.id.btnFreeRectangle -> {
                // Also runs the oval reset, so both lists are cleared and makeToDefault runs
                // twice.
                freeCropRectangleClick()
                freeCropOvalClick()
            }

            R.id.btnFreeOval -> {
                freeCropOvalClick()
            }

            else -> {}
        }

    }

    // Free mode: deselect all preset items and unlock the aspect ratio.
    private fun freeCropOvalClick() {
        changeFreeAdapterOval()
        makeToDefault()
    }

    private fun freeCropRectangleClick() {
        changeFreeAdapterRectangle()
        makeToDefault()
    }

    private fun changeFreeAdapterOval() {
        for (i in mListCropItemsOval) {
            i.setSelected(false)
        }
        mCropOvalAdapter!!.notifyDataSetChanged()
        ivFreeOval.setImageResource(R.drawable.free_oval)
        changeTextOvalSelected()
    }

    private fun changeTextRectangleSelected() {
        tvFreeRectangle.setTextAppearance(context, R.style.Segoe_Regular)
        tvFreeRectangle.setTypeface(tvFreeOval.typeface, Typeface.BOLD)
        tvFreeRectangle.setTextColor(resources.getColor(R.color.text_color))
    }

    // Unlike the oval version, the text is restyled before the icon is changed; the result is the
    // same.
    private fun changeFreeAdapterRectangle() {
        for (i in mListCropItemsRectangle) {
            i.setSelected(false)
        }
        mCropRectangleAdapter!!.notifyDataSetChanged()
        changeTextRectangleSelected()
        ivFreeRectangle.setImageResource(R.drawable.rec_crop_free_rectangle)
    }

    // The last aspectRatio stays in the options; only fixAspectRatio is turned off, so a later
    // changeRatioCrop can lock it again.
    private fun makeToDefault() {
        mCropImageViewOptions.showProgressBar = false
        mCropImageViewOptions.fixAspectRatio = false
        mCurrentFragment?.setCropImageViewOptions(mCropImageViewOptions)
    }

    /**
     * Set new options set for the crop tool
     */
    fun setCurrentOptions(options: CropImageViewOptions) {
        // Only stored; the new options reach the fragment at the next changeRatioCrop or
        // makeToDefault.
        mCropImageViewOptions = options
    }

    private fun removeAdsAndCallbacks() {
        if (baseRx != null) baseRx!!.onDestroy()
    }

    // Receives onClose for the close button and for a null crop, and onApplyCrop for a successful
    // one.
    fun setCropListener(callback: ICropListenner) {
        listener = callback
    }

    // Invoked through the OnCropListener role this view passes to each CropFragment. Since the
    // result replaces the stored bitmap, a later mode switch loads the cropped image into the new
    // fragment, or no image if the result was null.
    override fun OnCropComplete(bitmap: Bitmap?) {
        this.bitmap = bitmap
        if (bitmap == null) {
            listener?.onClose()

        } else {
            listener?.onApplyCrop(bitmap)

        }
    }
}
