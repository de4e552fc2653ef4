/*
 * Takes a photo, has the person cut out of it, and lets the user place that cut-out on a
 * downloaded portrait frame, tint it with a two-gradient color scheme and choose an aspect ratio,
 * then hands the drawn bitmap back to the host. setBitmapOrigin is the entry point: once the
 * cut-out arrives it measures the drawing area, wires the tabs, builds the frame and color
 * adapters, configures portraitDraw and starts two remote list loads. Both loads refill lists the
 * adapters already hold, so the adapters must exist before results land. The six color fields are
 * shared state that every frame change or redraw request re-applies to portraitDraw.
 */
package g3.module.libpotrait.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import contentserver.ContentHost
import g3.module.dialogmagic.DiaLogCutPeople
import g3.module.dialogmagic.FindImage
import g3.module.libpotrait.R
import g3.module.libpotrait.adapter.ColorPortraitReskinAdapter
import g3.module.libpotrait.adapter.PortraitReskinAdapter
import g3.module.libpotrait.adapter.RatioPortraitReskinAdapter
import g3.module.libpotrait.data.RatioConfig
import g3.module.libpotrait.data.entities.ColorData
import g3.module.libpotrait.data.entities.DataPortraitDetail
import g3.module.libpotrait.data.remote.CallColor
import g3.module.libpotrait.data.remote.CallPortrait
import g3.module.libpotrait.ui.customview.PortraitDraw
import g3.module.libpotrait.utils.UtilsPortrait
import g3.module.libpotrait.utils.UtilsPortrait.getRandomNumber

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.layout_potrait_magic.view.*

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * AttributeSet is non-null, so this view is built by inflation from XML; the context is cast to
 * Activity in several places, so it must be one.
 */
class PortraitMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), PortraitDraw.PortraitInterface {
    private var adapterColorPortrait: ColorPortraitReskinAdapter? = null
    private var adapterPortrait: PortraitReskinAdapter? = null
    /**
     * Holds the cut-out returned by CutBodySDK; configDraw force-unwraps it, so it can only run
     * inside that callback.
     */
    private var bitmapCutPeoPle: Bitmap? = null
    private var filterBeautyListen: PortraitBeautyListener? = null
    private var layoutAdsPortrait: LinearLayout? = null
    /**
     * Size of rlPortraitDraw captured by getMaxSize after the first layout; both stay 0 until
     * then, so a ratio picked earlier yields a zero-sized area.
     */
    private var maxHeight = 0f
    private var maxWith = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_potrait_magic, this, true)
        Hawk.init(context).build()
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        // The callback parameter shadows the method's bitmap and carries the cut-out; onCreate
        // starts the cut with the original photo.
        CutBodySDK(
            context
        ) { bitmap ->
            bitmapCutPeoPle = bitmap
            // No transparent area means no person was cut out of the image
            if (!FindImage().isBitmapTransparent(bitmapCutPeoPle!!, 2)) {
                // The dialog gets an empty callback, so closing it does nothing further and setup
                // below continues regardless.
                val mReplaceDialogBack: () -> Unit = {}
                DiaLogCutPeople(context, mReplaceDialogBack).show()
            }
            // Order matters: the adapters are created before the loads start, because the load
            // callbacks notify adapterPortrait and loadItem force-unwraps it.
            getMaxSize()
            time = System.currentTimeMillis()
            listener()
            createBackgroundAdapter()
            createColorPoAdapter()
            configDraw()
            configColor()
            setUpRatioRv()
            loadDataPortrait()
        }.onCreate(bitmap)
    }

    /**
     * One container per remote load (frames and colors), both cleared when the view is detached.
     */
    private val compositeDisposable = CompositeDisposable()
    private val compositeDisposable1 = CompositeDisposable()

    override fun onDetachedFromWindow() {
        // Clearing disposes whatever subscriptions the load helpers added, so their callbacks stop
        // touching views of a detached layout.
        compositeDisposable.clear()
        compositeDisposable1.clear()
        super.onDetachedFromWindow()
    }

    private fun createPortrait() {
        time = System.currentTimeMillis()
        listener()
        loadDataPortrait()
        createBackgroundAdapter()
        createColorPoAdapter()
    }

    private fun configDraw() {
        // Width over height as a float, e.g. 1080x1440 gives 0.75; converting the height avoids
        // integer division, which would give 0.
        portraitDraw.setRatio(bitmapCutPeoPle!!.width / bitmapCutPeoPle!!.height.toFloat())
        portraitDraw.setPortraitListener(this)
        portraitDraw.setBitmapOrigin(bitmapCutPeoPle!!)
        // Hides the loading overlay 200 ms after portraitDraw receives its bitmap.
        Handler().postDelayed(
            { llViewLoadingPortrait.visibility = GONE }, 200L
        )
    }

    /**
     * Item 0 is highlighted, but setRatioFormat is not called for it, so the drawing area keeps
     * its laid-out size until a ratio is tapped.
     */
    private fun setUpRatioRv() {
        val adapterRatio = RatioPortraitReskinAdapter(
            RatioConfig(
                context
            ).listImage
        )
        rcRatioColor.adapter = adapterRatio
        rcRatioColor.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapterRatio.onItemClick = { ratioImage, position ->
            adapterRatio.setItemPlayingPosition(position)
            setRatioFormat(ratioImage.ratioHeight, ratioImage.ratioWith)
        }
        adapterRatio.setItemPlayingPosition(0)
    }

    /**
     * The locals shadow the fields, so only the locals change and the measured maximum survives
     * repeated calls.
     */
    internal fun setRatioFormat(ratioHeight: Float, ratioWith: Float) {
        val maxHeight = maxHeight
        var maxWith = maxWith
        var checkHeight = maxWith / ratioWith
        // A ratio of 0 means the full measured area is used unchanged.
        if (ratioHeight == 0.0f) {
            formatSize(maxWith, maxHeight, ratioHeight)
            return
        }
        // Fits the box inside the maximum: with 1000x1200 and ratio 0.5, height 2000 exceeds 1200,
        // so the box becomes 600x1200; with ratio 2 it stays 1000x500.
        if (checkHeight > maxHeight) {
            maxWith = maxHeight * ratioWith
            checkHeight = maxHeight
        }
        formatSize(maxWith, checkHeight, ratioWith)
    }

    private fun formatSize(width: Float, height: Float, ratioHeight: Float) {
        // Sizes are truncated to whole pixels; the new params take effect only on the delayed
        // requestLayout.
        rlPortraitDraw.layoutParams.width = width.toInt()
        rlPortraitDraw.layoutParams.height = height.toInt()
        Handler().postDelayed({ rlPortraitDraw.requestLayout() }, 50L)
    }

    private fun scale(view: View) {
        // Press feedback: shrinks to 80% over 100 ms, then back to full size over 100 ms; it runs
        // alongside the click action, not before it.
        view.animate().scaleX(0.8f).scaleY(0.8f).alpha(1f).setDuration(100)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(100).withEndAction{} }
    }

    /**
     * Each of the three tabs sends a mode string to portraitDraw, highlights itself and shows
     * exactly one of the three lists.
     */
    private fun listener() {
        imgBackPortrait.setOnClickListener {
            scale(imgBackPortrait)
            if (filterBeautyListen != null) {
                filterBeautyListen!!.onClose()
            }
        }
        btnSavePortrait.setOnClickListener {
            scale(btnSavePortrait)
            saveFile()
        }

        txtCropPortrait.setOnClickListener {
            // Only the ratio tab sends "tab_ratio" and may show the first-use introduction; the
            // other two send "tab_default".
            portraitDraw.setStatusTab("tab_ratio")
            setUpIntroductionView()
            setItemSelect(txtRatio, txtColor, txtPortraitReskin, imgRatioReskin)
            rcImageColor.visibility = GONE
            rcImagePortrait.visibility = GONE
            rcRatioColor.visibility = VISIBLE
            rcRatioColor.isClickable = true
        }

        txtPortrait.setOnClickListener {
            portraitDraw!!.setStatusTab("tab_default")
            setItemSelect(txtPortraitReskin, txtColor, txtRatio, imgPortraitReskin)
            rcImageColor.visibility = GONE
            rcRatioColor.visibility = GONE
            rcImagePortrait.visibility = VISIBLE
            rcImagePortrait.isClickable = true
        }
        txtColorPortrait.setOnClickListener {
            portraitDraw.setStatusTab("tab_default")
            setItemSelect(txtColor, txtPortraitReskin, txtRatio, imgColorReskin)
            rcImagePortrait.visibility = GONE
            rcRatioColor.visibility = GONE
            rcImageColor.visibility = VISIBLE
            rcImageColor.isClickable = true
        }
    }

    private fun setColor(
        txView: TextView,
        image: Int,
        context: Context,
        color: Int
    ) {
        txView.setTextColor(context.resources.getColor(color))
        txView.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0)
    }

    /**
     * The first text view gets the selected color and the other two the unselected one; all three
     * icons are reset before the chosen one is swapped, so exactly one looks selected.
     */
    private fun setItemSelect(
        textViewSe: TextView,
        textViewUn: TextView,
        textViewUn1: TextView,
        view: ImageView
    ) {
        textViewSe.setTextColor(context.resources.getColor(R.color.color_85919B))
        textViewUn.setTextColor(context.resources.getColor(R.color.color_title_tab_unselect))
        textViewUn1.setTextColor(context.resources.getColor(R.color.color_title_tab_unselect))
        imgPortraitReskin.setImageResource(R.drawable.ic_portrait_unselected)
        imgRatioReskin.setImageResource(R.drawable.ic_ratio_reskin)
        imgColorReskin.setImageResource(R.drawable.ic_color_reskin)
        when (view) {
            imgPortraitReskin -> {
                imgPortraitReskin.setImageResource(R.drawable.ic_portrait_reskin_1)
            }
            imgRatioReskin -> {
                imgRatioReskin.setImageResource(R.drawable.ic_ratio_selected)
            }
            imgColorReskin -> {
                imgColorReskin.setImageResource(R.drawable.ic_color_selected)
            }
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    private fun saveFile() {
        if (filterBeautyListen != null) {
            filterBeautyListen!!.onApply(portraitDraw.getBitmap())
        }
    }

    private var time = System.currentTimeMillis()

    /**
     * The result arrives in the lambda, which switches to the UI thread because it touches the
     * adapter, the list it shares and Glide.
     */
    private fun loadDataPortrait() {
        CallPortrait(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/sample-bucket.appspot.com/",
            "o/API%2Fportrait.json?alt=media&token=YOUR_DOWNLOAD_TOKEN",
            "FOLDER_CACHE_PORTRAIT",
            "FOLDER_CACHE_TIME_PORTRAIT",
            context,
            compositeDisposable
        ) { listPortraitDetail ->
            (context as Activity).runOnUiThread {
                // The list is refilled in place rather than replaced, because adapterPortrait
                // holds this same ArrayList instance.
                listDetail!!.clear()
                listDetail!!.addAll(listPortraitDetail as ArrayList<DataPortraitDetail>)
                // An empty entry is inserted at index 1, e.g. remote [A, B, C] becomes [A, empty,
                // B, C]; the initial and random picks start at index 2, past it.
                listDetail!!.add(1, DataPortraitDetail("", ""))
                if (adapterPortrait != null) {
                    adapterPortrait!!.notifyDataSetChanged()
                }
                loadItem()
            }
        }.checkCache()
    }

    private var listDetail = ArrayList<DataPortraitDetail>()
    private var listDetailColor = ArrayList<ColorData>()
    /**
     * Picks an index with getRandomNumber between 2 and the last index, shows that frame,
     * highlights it and re-applies the current colors.
     */
    private fun loadItemDefault() {
        val number: Int = UtilsPortrait.getRandomNumber(2, listDetail!!.size - 1)
        // Glide refuses to start a load for a destroyed activity, so the load is skipped once it
        // is gone.
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).asBitmap().load(listDetail!![number].urlFrames)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        portraitDraw?.setPortraitBitmap(resource)
                        // The highlight moves only once the frame bitmap is ready.
                        adapterPortrait!!.checkBgPosition(number)
                        portraitDraw!!.setColorPortrait(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    /**
     * Shows the frame at fixed index 2, the second remote entry after the inserted placeholder.
     */
    private fun loadItem() {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).asBitmap().load(listDetail!![2].urlFrames)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        portraitDraw?.setPortraitBitmap(resource)
                        adapterPortrait!!.checkBgPosition(2)
                        portraitDraw!!.setColorPortrait(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    /**
     * The adapter shares listDetail; a click passes a bitmap, or null to reset portraitDraw to its
     * default frame, and the trailing lambda asks for a random frame.
     */
    private fun createBackgroundAdapter() {
        adapterPortrait = PortraitReskinAdapter(listDetail, { bitmap, posBackGround ->
            if (bitmap != null) {
                portraitDraw?.setPortraitBitmap(bitmap)
                // The current colors are re-applied after each new frame so the tint carries
                // across frame changes.
                portraitDraw!!.setColorPortrait(
                    startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils,
                    startColorInnerUtils, endColorInnerUtils, rotateInnerUtils
                )
            } else {
                portraitDraw?.setBitmapPortraitDefault()
            }
            adapterPortrait!!.checkBgPosition(posBackGround)
        }) { loadItemDefault() }
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcImagePortrait?.layoutManager = linearLayoutManager
        rcImagePortrait?.adapter = adapterPortrait
    }

    /**
     * A click stores all six gradient values in the fields, so later frame changes reuse the
     * user's choice, then applies them.
     */
    private fun createColorPoAdapter() {
        adapterColorPortrait = ColorPortraitReskinAdapter(
            listDetailColor,
            { posColor, startColorOutSideUtils, endColorOutSideUtils, rotateOutSideUtils, startColorInnerUtils, endColorInnerUtils, rotateInnerUtils ->
                this@PortraitMagicView.startColorOutsideUtils = startColorOutSideUtils
                this@PortraitMagicView.endColorOutsideUtils = endColorOutSideUtils
                this@PortraitMagicView.rotateOutsideUtils = rotateOutSideUtils
                this@PortraitMagicView.startColorInnerUtils = startColorInnerUtils
                this@PortraitMagicView.endColorInnerUtils = endColorInnerUtils
                this@PortraitMagicView.rotateInnerUtils = rotateInnerUtils
                adapterColorPortrait!!.checkBgPosition(posColor)
                portraitDraw.setColorPortrait(
                    startColorOutSideUtils,
                    endColorOutSideUtils,
                    rotateOutSideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils,
                    rotateInnerUtils
                )
                // The adapter's lambda type returns Unit, hence the explicit labeled return.
                return@ColorPortraitReskinAdapter Unit
            },
            {
                // Picks from index 1 up, skipping entry 0, which configColor fills with the colors
                // current when the list loaded.
                val numberColor = getRandomNumber(1, listDetailColor!!.size - 1)
                startColorOutsideUtils = listDetailColor!![numberColor].startColorOutside
                endColorOutsideUtils = listDetailColor!![numberColor].endColorOutside
                rotateOutsideUtils = listDetailColor!![numberColor].rotateOutside
                startColorInnerUtils = listDetailColor!![numberColor].startColorInner
                endColorInnerUtils = listDetailColor!![numberColor].endColorInner
                rotateInnerUtils = listDetailColor!![numberColor].rotateInner
                portraitDraw.setColorPortrait(
                    startColorOutsideUtils,
                    endColorOutsideUtils,
                    rotateOutsideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils,
                    rotateInnerUtils
                )
                adapterColorPortrait!!.checkBgPosition(numberColor)
            })
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcImageColor?.layoutManager = linearLayoutManager
        rcImageColor?.adapter = adapterColorPortrait
    }

    /**
     * Like loadDataPortrait, but for colors; entry 0 is a snapshot of the fields, so on first load
     * it holds the white defaults.
     */
    private fun configColor() {
        CallColor(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/sample-bucket.appspot.com/",
            "o/API%2Fdefine_color_portrait.json?alt=media&token=YOUR_DOWNLOAD_TOKEN",
            "FOLDER_CACHE_COLOR",
            "FOLDER_CACHE_TIME_COLOR",
            context,
            compositeDisposable1
        ) { listPortraitDetail ->
            (context as Activity).runOnUiThread {
                listDetailColor!!.clear()
                listDetailColor!!.addAll(listPortraitDetail as ArrayList<ColorData>)
                listDetailColor!!.add(
                    0, ColorData(
                        startColorOutsideUtils, endColorOutsideUtils,
                        rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils,
                        rotateInnerUtils
                    )
                )
                if (adapterColorPortrait != null) {
                    adapterColorPortrait!!.notifyDataSetChanged()
                }
                // randomColor only updates the fields and highlight; portraitDraw receives them
                // when a frame loads or randomColorPortrait fires.
                randomColor()
            }
        }.checkCache()
    }

    /**
     * White gradients rotated 90 are used until a color list entry is chosen.
     */
    private var startColorOutsideUtils = "#FFFFFF"
    private var endColorOutsideUtils = "#FFFFFF"
    private var rotateOutsideUtils = 90
    private var startColorInnerUtils = "#FFFFFF"
    private var endColorInnerUtils = "#FFFFFF"
    private var rotateInnerUtils = 90

    /**
     * Same range as the adapter's random lambda, but without redrawing.
     */
    private fun randomColor() {
        val number = getRandomNumber(1, listDetailColor!!.size - 1)
        startColorOutsideUtils = listDetailColor!![number].startColorOutside
        endColorOutsideUtils = listDetailColor!![number].endColorOutside
        rotateOutsideUtils = listDetailColor!![number].rotateOutside
        startColorInnerUtils = listDetailColor!![number].startColorInner
        endColorInnerUtils = listDetailColor!![number].endColorInner
        rotateInnerUtils = listDetailColor!![number].rotateInner
        adapterColorPortrait!!.checkBgPosition(number)
    }

    /**
     * The listener fires after layout, records the area's real size, passes it to portraitDraw and
     * removes itself, so it runs once.
     */
    private fun getMaxSize() {
        val observer = rlPortraitDraw!!.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxWith = rlPortraitDraw!!.width.toFloat()
                maxHeight = rlPortraitDraw!!.height.toFloat()
                portraitDraw!!.setSizeView(maxWith, maxHeight)
                rlPortraitDraw!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setUpIntroductionView() {
        // The introduction appears only while UtilsPortrait.isStart reports false.
        if (!UtilsPortrait.isStart(context)) {
            rlIntroduction.setVisibility(VISIBLE)
            content!!.startRippleAnimation()
            IntroductionView(context)
                .createIntroductionView(
                    rlIntroduction,
                    rlTouchIntro,
                    rlZoomTouch,
                    btnStart,
                    btnNext
                )
        }
    }

    override fun updateSize(w: Int, h: Int) {}
    /**
     * Called by portraitDraw; the colors current 200 ms later are re-applied.
     */
    override fun randomColorPortrait() {
        Handler().postDelayed(
            {
                portraitDraw.setColorPortrait(
                    startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils,
                    startColorInnerUtils, endColorInnerUtils, rotateInnerUtils
                )
            }, 200L
        )
    }

    fun setPortraitBeautyListen(callback: PortraitBeautyListener) {
        filterBeautyListen = callback
    }

    /**
     * onApply gets portraitDraw's current bitmap from the save button; onClose is sent by the back
     * button.
     */
    interface PortraitBeautyListener {
        fun onApply(bitmap: Bitmap?)
        fun onClose()
    }
}
