/*
 * Drives a portrait-frame editor screen. It keeps references to the screen's views, fills three
 * horizontal lists (frames, gradient colors and aspect ratios) and pushes the chosen frame bitmap,
 * gradient and size into a PortraitDraw view. The frame and color lists arrive asynchronously from
 * CallPortrait and CallColor. Their callbacks run on the UI thread, replace the backing lists,
 * pick a starting or random item and reuse the six stored gradient fields. Adapter clicks write
 * those fields, and every setColorPortrait call here reads them, so they are the shared state.
 * setBitmapOrigin must run before createPortrait, and saving snapshots the frame container and
 * hands the bitmap to saveFileSuccess.
 */
package g3.module.libpotrait.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk
import com.skyfishjy.library.RippleBackground

import contentserver.ContentHost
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
import g3.module.libpotrait.ui.dialog.NotifyDialogPortrait
import g3.module.libpotrait.utils.BaseRx
import g3.module.libpotrait.utils.UtilsPortrait

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Results leave this class through the three lambdas: onBackPortrait when the exit dialog is
 * answered without saving, saveFileSuccess with the captured bitmap, and goneProgress once the
 * starting frame has been drawn.
 */
class PortraitUtilsReskin(
    private val context: Context,
    private val onBackPortrait: () -> Unit,
    private val saveFileSuccess: (Bitmap) -> Unit,
    private val goneProgress: () -> Unit
) : PortraitDraw.PortraitInterface, NotifyDialogPortrait.NotifyListener {

    /**
     * Passed to the frame list request; compositeDisposable1 below goes to the color list request.
     */
    private val compositeDisposable = CompositeDisposable()
    private val compositeDisposable1 = CompositeDisposable()
    private val listDetailColor = ArrayList<ColorData>()
    private val listDetail = ArrayList<DataPortraitDetail>()
    private var rlPortraitDrawView: RelativeLayout? = null
    private var bitmapOrigin: Bitmap? = null
    private var portraitDrawView: PortraitDraw? = null
    private var rcRatioColorView: RecyclerView? = null
    private var rcImagePortraitView: RecyclerView? = null
    private var rcImageColorView: RecyclerView? = null
    private var adapterPortrait: PortraitReskinAdapter? = null
    private var adapterColorPortrait: ColorPortraitReskinAdapter? = null
    private var txtCropPortrait: LinearLayout? = null
    private var txtPortraitView: LinearLayout? = null
    private var txtColorPortraitView: LinearLayout? = null
    private var imgPortraitReskin: ImageView? = null
    private var txtPortraitReskin: TextView? = null
    private var txtColor: TextView? = null
    private var imgColorReskin: ImageView? = null
    private var txtRatio: TextView? = null
    private var imgRatioReskin: ImageView? = null
    private var time = System.currentTimeMillis()
    private var content: RippleBackground? = null
    private var icIntroduction: View? = null
    private var rlIntroduction: RelativeLayout? = null
    private var rlTouchIntro: RelativeLayout? = null
    private var rlZoomTouch: RelativeLayout? = null
    private var btnStart: TextView? = null
    private var btnNext: TextView? = null
    private var layoutAdsPortrait: LinearLayout? = null
    /**
     * Size of the frame container, measured once in getMaxSize. Both stay 0 until the first layout
     * pass, so a ratio change before then sizes the container to zero.
     */
    private var maxWith = 0F
    private var maxHeight: Float = 0F
    /**
     * Current gradient: outer start and end colors and angle, then inner start and end colors and
     * angle. They hold white and 90 until a color item is picked or randomColor runs.
     */
    private var startColorOutsideUtils = "#FFFFFF"
    private var endColorOutsideUtils = "#FFFFFF"
    private var rotateOutsideUtils = 90
    private var startColorInnerUtils = "#FFFFFF"
    private var endColorInnerUtils = "#FFFFFF"
    private var rotateInnerUtils = 90
    private var dialog: NotifyDialogPortrait? = null

    init {
        // Hawk storage is initialized when the helper is built, before createPortrait runs.
        Hawk.init(context).build()
        dialog = NotifyDialogPortrait(context)
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        bitmapOrigin = bitmap
    }

    fun createPortrait(
        imgBackPortrait: View,
        txtPortrait: LinearLayout,
        txtColorPortrait: LinearLayout,
        rcImagePortrait: RecyclerView,
        rcImageColor: RecyclerView,
        rlPortraitDraw: RelativeLayout,
        portraitDraw: PortraitDraw,
        btnSavePortrait: LinearLayout,
        txtCropPortrait: LinearLayout,
        rcRatioColor: RecyclerView,
        icIntroductionView: View,
        contentView: RippleBackground,
        rlIntroductionView: RelativeLayout,
        rlTouchIntroView: RelativeLayout,
        rlZoomTouchView: RelativeLayout,
        btnStartView: TextView,
        btnNextView: TextView,
        imgPortraitReskin: ImageView,
        txtPortraitReskin: TextView,
        imgColorReskin: ImageView,
        txtColor: TextView,
        imgRatioReskin: ImageView,
        txtRatio: TextView,
        layoutAdsPortrait: LinearLayout
    ) {
        this.layoutAdsPortrait = layoutAdsPortrait
        rlPortraitDrawView = rlPortraitDraw
        rcRatioColorView = rcRatioColor
        portraitDrawView = portraitDraw
        rcImageColorView = rcImageColor
        rcImagePortraitView = rcImagePortrait
        txtPortraitView = txtPortrait
        txtColorPortraitView = txtColorPortrait
        this.txtCropPortrait = txtCropPortrait
        this.imgPortraitReskin = imgPortraitReskin
        this.txtPortraitReskin = txtPortraitReskin
        this.imgColorReskin = imgColorReskin
        this.txtColor = txtColor
        this.imgRatioReskin = imgRatioReskin
        this.txtRatio = txtRatio
        icIntroduction = icIntroductionView
        content = contentView
        rlIntroduction = rlIntroductionView
        rlTouchIntro = rlTouchIntroView
        rlZoomTouch = rlZoomTouchView
        btnStart = btnStartView
        btnNext = btnNextView
        // Only registers a layout listener; maxWith and maxHeight are filled in later.
        getMaxSize()
        time = System.currentTimeMillis()
        listener(imgBackPortrait, btnSavePortrait)
        // The frame callback may run before createBackgroundAdapter has set adapterPortrait; its
        // notify call is null-safe, so an early callback skips it.
        loadDataPortrait()
        createBackgroundAdapter()
        createColorPoAdapter()
        // configDraw reads bitmapOrigin with !!, so setBitmapOrigin has to be called before
        // createPortrait.
        configDraw()
        configColor()
        setUpRatioRv()
    }


    private fun configDraw() {
        // Width over height of the source bitmap, e.g. 1080×1920 gives 0.5625.
        portraitDrawView!!.setRatio(bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height.toFloat())
        portraitDrawView!!.setPortraitListener(this)
        portraitDrawView!!.setBitmapOrigin(bitmapOrigin!!)
    }

    private fun setUpRatioRv() {
        val listImage = RatioConfig(context).listImage
        val adapter = RatioPortraitReskinAdapter(listImage)
        rcRatioColorView!!.adapter = adapter
        rcRatioColorView!!.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
        // Tapping a ratio highlights it and resizes the container. The initial highlight at
        // position 0 does not call setRatioFormat, so the container keeps its laid-out size until
        // the first tap.
        adapter.onItemClick = { item, pos ->
            adapter.setItemPlayingPosition(pos)
            setRatioFormat(item.ratioHeight, item.ratioWith)
        }
        adapter.setItemPlayingPosition(0)
    }

    /**
     * Fits a box whose width-to-height ratio is ratioWith inside maxWith × maxHeight, starting
     * from full width and falling back to full height. With maxWith 1080 and maxHeight 1200,
     * ratioWith 1 gives a height of 1080, which fits, so 1080×1080. ratioWith 0.5 gives 2160,
     * which is too tall, so 600×1200. A ratioHeight of 0 selects the whole measured area.
     */
    fun setRatioFormat(ratioHeight: Float, ratioWith: Float) {
        var sw = maxWith
        var sh = sw / ratioWith

        if (ratioHeight == 0F) {
            formatSize(sw, maxHeight, ratioHeight)

        } else {

            if (sh > maxHeight) {
                sh = maxHeight
                sw = maxHeight * ratioWith
            }

            formatSize(sw, sh, ratioWith)
        }
    }


    /**
     * Writes the new width and height into the container's layout params, then requests layout
     * after 50 ms through a Handler on the calling thread's looper.
     */
    private fun formatSize(size: Float, height: Float, ratioWith: Float) {
        rlPortraitDrawView!!.layoutParams.width = size.toInt()
        rlPortraitDrawView!!.layoutParams.height = height.toInt()
        Handler().postDelayed({
            rlPortraitDrawView!!.requestLayout()
        },50L)
    }

    /**
     * Shows the exit dialog with this object as its listener; dialogClick receives the user's
     * answer.
     */
    fun backPress() {
        if (layoutAdsPortrait!!.childCount > 0 && layoutAdsPortrait!!.childCount > 0) {
            // A view can have only one parent, so the ad view is detached from the container
            // before the dialog receives it.
            val item = layoutAdsPortrait!!.getChildAt(0)
            layoutAdsPortrait!!.removeAllViews()
            dialog?.showAds(item)
        }
        dialog?.containerNotify()!!.show()
        dialog?.notifyClickListener(this)
    }

    private fun scale(view: View) {
        // Pops the view down to 80% scale and back in two 100 ms steps; alpha stays at 1.
        view.animate().scaleX(0.8f).scaleY(0.8f).alpha(1f).setDuration(100).withEndAction {
            view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1f).setDuration(100).withEndAction {
            }
        }
    }

    private fun listener(
        imgBackPortrait: View,
        btnSavePortrait: LinearLayout,
    ) {
        imgBackPortrait.setOnClickListener {
            scale(imgBackPortrait)
            backPress()
        }
        btnSavePortrait.setOnClickListener {
            scale(btnSavePortrait)
            saveFile()
        }
        // Ratio tab: sets the draw view's status to "tab_ratio", may show the first-run
        // introduction, highlights the ratio label and shows only the ratio list. The other two
        // tabs set "tab_default" and show only their own list, so after any tab tap exactly one of
        // the three lists is visible.
        txtCropPortrait!!.setOnClickListener {

            portraitDrawView!!.setStatusTab("tab_ratio")
            setUpIntroductionView()
            setItemSelect(
                txtRatio!!,
                txtColor!!, txtPortraitReskin!!, imgRatioReskin!!, imgColorReskin!!,
                imgPortraitReskin!!,
            )
            rcImageColorView!!.visibility = View.GONE
            rcImagePortraitView!!.visibility = View.GONE
            rcRatioColorView!!.visibility = View.VISIBLE
        }

        txtPortraitView!!.setOnClickListener {
            portraitDrawView!!.setStatusTab("tab_default")
            setItemSelect(
                txtPortraitReskin!!,
                txtColor!!, txtRatio!!, imgPortraitReskin!!, imgColorReskin!!, imgRatioReskin!!,
            )
            rcImageColorView!!.visibility = View.GONE
            rcRatioColorView!!.visibility = View.GONE
            rcImagePortraitView!!.visibility = View.VISIBLE
        }
        txtColorPortraitView!!.setOnClickListener {
            portraitDrawView!!.setStatusTab("tab_default")
            setItemSelect(
                txtColor!!,
                txtPortraitReskin!!,
                txtRatio!!,
                imgColorReskin!!,
                imgPortraitReskin!!,
                imgRatioReskin!!,
            )
            rcImagePortraitView!!.visibility = View.GONE
            rcRatioColorView!!.visibility = View.GONE
            rcImageColorView!!.visibility = View.VISIBLE
        }

    }

    private fun setColor(textView: TextView, image: Int, context: Context, i2: Int) {
        textView.setTextColor(context.resources.getColor(i2))
        textView.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0)
    }

    /**
     * The first label gets the selected color and the next two get the unselected color.
     */
    private fun setItemSelect(
        textViewSe: TextView, textViewUn: TextView, textViewUn1: TextView, view: ImageView,
        view1: ImageView, view2: ImageView,
    ) {
        textViewSe.setTextColor(context.resources.getColor(R.color.c_512967))
        textViewUn.setTextColor(context.resources.getColor(R.color.color_85919B))
        textViewUn1.setTextColor(context.resources.getColor(R.color.color_85919B))
    }


    /**
     * Snapshots the frame container, children included, through its drawing cache. Subscribing on
     * the main thread keeps the view access on the UI thread. A failure shows the save error toast
     * instead of calling saveFileSuccess.
     */
    private fun saveFile() {
        val rx = BaseRx()
        rx.composite.add(
            Observable.create<Bitmap> {
                rlPortraitDrawView!!.isDrawingCacheEnabled = true
                // The copy is made before the cache is switched off, so the emitted bitmap does
                // not depend on the cache.
                val bitmap = Bitmap.createBitmap(rlPortraitDrawView!!.drawingCache)
                rlPortraitDrawView!!.isDrawingCacheEnabled = false
                it.onNext(bitmap)
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    (context as Activity).runOnUiThread {
                        saveFileSuccess.invoke(bitmap)
                    }
                }, {
                    Toast.makeText(context, R.string.error_save_image, Toast.LENGTH_SHORT).show()
                })
        )
    }

    /**
     * Fetches the frame list through CallPortrait, which is given two cache key names and this
     * class's disposable; checkCache starts the request.
     */
    private fun loadDataPortrait() {
        CallPortrait(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/demo-bucket.example/",
            "o/API%2Fportrait.json?alt=media&token=YOUR_STORAGE_TOKEN",
            "FOLDER_CACHE_PORTRAIT",
            "FOLDER_CACHE_TIME_PORTRAIT",
            context,
            compositeDisposable
        ) {
            (context as Activity).runOnUiThread {

                listDetail.clear()
                listDetail.addAll(it)
                // An empty entry is inserted at index 1, shifting the server's second item to
                // index 2; e.g. [a, b, c] becomes [a, blank, b, c]. loadItem reads index 2, so at
                // least two server items are needed or it throws IndexOutOfBoundsException.
                listDetail.add(1, DataPortraitDetail("", ""))
                adapterPortrait?.notifyDataSetChanged()
                loadItem()
            }
        }.checkCache()
    }


    private fun loadItemDefault() {
        // Asks for a random frame index from 2 up to the last index and shows it like loadItem,
        // but without calling goneProgress.
        val number = UtilsPortrait.getRandomNumber(2, listDetail.size - 1)
        // Glide throws when a load is started for a destroyed activity, so the load is skipped
        // once the screen is gone.
        if (!(context as Activity).isDestroyed) {
            Glide.with(context as Activity)
                .asBitmap()
                .load(listDetail[number].urlFrames)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The new frame is drawn with the stored gradient, so the current color
                        // choice carries over to it.
                        portraitDrawView?.setPortraitBitmap(resource)
                        adapterPortrait!!.checkBgPosition(number)

                        portraitDrawView!!.setColorPortrait(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }
    }

    /**
     * Shows the frame at index 2 as the starting frame and marks it in the list. goneProgress is
     * invoked only here, so it fires when this bitmap is ready, and nothing fires if the load
     * never succeeds.
     */
    private fun loadItem() {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context as Activity)
                .asBitmap()
                .load(listDetail[2].urlFrames)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        portraitDrawView?.setPortraitBitmap(resource)
                        adapterPortrait!!.checkBgPosition(2)
                        goneProgress.invoke()

                        portraitDrawView!!.setColorPortrait(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }
    }


    private fun createBackgroundAdapter() {

        // The first callback handles a tapped frame. A bitmap is drawn with the stored gradient,
        // null resets the draw view to its default portrait, and the position is highlighted
        // either way. The second callback shows a random frame via loadItemDefault.
        adapterPortrait = PortraitReskinAdapter(listDetail, { bitmap, position ->

            if (bitmap != null) {
                portraitDrawView?.setPortraitBitmap(bitmap)
                portraitDrawView!!.setColorPortrait(
                    startColorOutsideUtils,
                    endColorOutsideUtils,
                    rotateOutsideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils,
                    rotateInnerUtils
                )
            } else {
                portraitDrawView?.setBitmapPortraitDefault()
            }
            adapterPortrait!!.checkBgPosition(position)
        }, {
            loadItemDefault()
        })


        val horizontalLayoutManagaer = LinearLayoutManager(context)
        horizontalLayoutManagaer.orientation = LinearLayoutManager.HORIZONTAL
        rcImagePortraitView?.layoutManager = horizontalLayoutManagaer
        rcImagePortraitView?.adapter = adapterPortrait

    }

    /**
     * The item callback copies the picked gradient into the stored fields before drawing, so later
     * frame changes reuse it. The second callback asks for a random index starting at 1, above the
     * applied-colors entry at 0, then stores, draws and highlights it.
     */
    private fun createColorPoAdapter() {
        adapterColorPortrait = ColorPortraitReskinAdapter(
            listDetailColor, {
                    position, startColorOutside, endColorOutside, rotateOutside,
                    startColorInner, endColorInner, rotateInner ->
                this.startColorOutsideUtils = startColorOutside
                this.endColorOutsideUtils = endColorOutside
                this.rotateOutsideUtils = rotateOutside
                this.startColorInnerUtils = startColorInner
                this.endColorInnerUtils = endColorInner
                this.rotateInnerUtils = rotateInner
                adapterColorPortrait!!.checkBgPosition(position)
                portraitDrawView!!.setColorPortrait(
                    startColorOutside,
                    endColorOutside,
                    rotateOutside,
                    startColorInner,
                    endColorInner,
                    rotateInner
                )
            }, {
                val number = UtilsPortrait.getRandomNumber(1, listDetailColor.size - 1)
                this.startColorOutsideUtils = listDetailColor[number].startColorOutside
                this.endColorOutsideUtils = listDetailColor[number].endColorOutside
                this.rotateOutsideUtils = listDetailColor[number].rotateOutside
                this.startColorInnerUtils = listDetailColor[number].startColorInner
                this.endColorInnerUtils = listDetailColor[number].endColorInner
                this.rotateInnerUtils = listDetailColor[number].rotateInner
                portraitDrawView!!.setColorPortrait(
                    startColorOutsideUtils,
                    endColorOutsideUtils, rotateOutsideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils, rotateInnerUtils
                )
                adapterColorPortrait!!.checkBgPosition(number)
            }
        )

        val horizontalLayoutManagaer = LinearLayoutManager(context)
        horizontalLayoutManagaer.orientation = LinearLayoutManager.HORIZONTAL
        rcImageColorView?.layoutManager = horizontalLayoutManagaer
        rcImageColorView?.adapter = adapterColorPortrait

    }


    /**
     * Fetches the color list the same way loadDataPortrait fetches the frames, with its own cache
     * key names and disposable.
     */
    private fun configColor() {
        CallColor(
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/demo-bucket.example/",
            "o/API%2Fdefine_color_portrait.json?alt=media&token=YOUR_STORAGE_TOKEN",
            "FOLDER_CACHE_COLOR",
            "FOLDER_CACHE_TIME_COLOR",
            context,
            compositeDisposable1
        ) {
            (context as Activity).runOnUiThread {
                listDetailColor.clear()
                listDetailColor.addAll(it)
                // position 0 holds the currently applied colors
                listDetailColor.add(
                    0, ColorData(
                        startColorOutsideUtils, endColorOutsideUtils,
                        rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils,
                        rotateInnerUtils
                    )
                )

                adapterColorPortrait?.notifyDataSetChanged()
                // randomColor only stores values. They reach the draw view on the next
                // setColorPortrait call, such as the one made after a frame bitmap loads or the
                // one in randomColorPortrait.
                randomColor()
            }
        }.checkCache()
    }


    /**
     * Same pick as the color adapter's random callback, but it does not draw; only the list
     * highlight moves to the chosen index.
     */
    private fun randomColor() {
        val number = UtilsPortrait.getRandomNumber(1, listDetailColor.size - 1)
        this.startColorOutsideUtils = listDetailColor[number].startColorOutside
        this.endColorOutsideUtils = listDetailColor[number].endColorOutside
        this.rotateOutsideUtils = listDetailColor[number].rotateOutside
        this.startColorInnerUtils = listDetailColor[number].startColorInner
        this.endColorInnerUtils = listDetailColor[number].endColorInner
        this.rotateInnerUtils = listDetailColor[number].rotateInner
        adapterColorPortrait!!.checkBgPosition(number)
    }

    /**
     * Reads the container's size on its first global layout and passes it to the draw view. The
     * listener then removes itself, so later layouts, including those caused by formatSize, do not
     * overwrite the maximum.
     */
    private fun getMaxSize() {

        val vto = rlPortraitDrawView!!.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxWith = rlPortraitDrawView!!.width.toFloat()
                maxHeight = rlPortraitDrawView!!.height.toFloat()
                portraitDrawView!!.setSizeView(maxWith, maxHeight)
                rlPortraitDrawView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * The overlay, ripple and IntroductionView setup run only while UtilsPortrait.isStart reports
     * false.
     */
    private fun setUpIntroductionView() {
        if (!UtilsPortrait.isStart(context)) {
            rlIntroduction!!.visibility = View.VISIBLE
            content!!.startRippleAnimation()
            IntroductionView(context).createIntroductionView(
                rlIntroduction!!,
                rlTouchIntro!!,
                rlZoomTouch!!,
                btnStart!!,
                btnNext!!
            )
        }
    }


    /**
     * Redraws with the stored gradient after 200 ms, posted through a Handler on the calling
     * thread's looper.
     */
    override fun randomColorPortrait() {

        Handler().postDelayed({
            portraitDrawView!!.setColorPortrait(
                startColorOutsideUtils,
                endColorOutsideUtils,
                rotateOutsideUtils,
                startColorInnerUtils,
                endColorInnerUtils,
                rotateInnerUtils
            )
        }, 200)

    }

    /**
     * true saves, which still ends in saveFileSuccess; false leaves through onBackPortrait.
     */
    override fun dialogClick(isClick: Boolean) {
        if (isClick) {
            saveFile()
        } else {
            onBackPortrait.invoke()
        }
    }

    /**
     * addView throws IllegalStateException when the view already has a parent. That case is caught
     * and the container is left unchanged.
     */
    override fun onViewAds(loadedAd: View) {

        try {
            layoutAdsPortrait!!.addView(loadedAd)
        } catch (ex: IllegalStateException) {

        }
    }

    /**
     * Size reports from this callback are ignored.
     */
    override fun updateSize(width: Int, height: Int) {
    }

}
