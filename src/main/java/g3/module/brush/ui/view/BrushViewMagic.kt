/*
 * Hosts a brush-painting editor over a bitmap: createBrush inflates nothing new but wires the size
 * seek bar, the brush and color lists, touch and click handlers, then sizes the drawing view once
 * layout is known. A brush picked from the list flows through onItemBrushClick into BrushView as
 * stroke width, icon bitmaps and color mode, while the color list sets the paint color. saveFile
 * draws the painted layer over a copy of the source bitmap and hands the result to
 * BrushMagicListener. Brush data arrives asynchronously from BrushFactory, whose subscriptions
 * share compositeDisposable, cleared on detach. BrushView calls back here to tint the undo and
 * redo icons.
 */
package g3.module.brush.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator

import g3.module.brush.R
import g3.module.brush.adapter.BrushAdapter
import g3.module.brush.adapter.ColorAdapterBrush
import g3.module.brush.data.entities.BrushData
import g3.module.brush.data.remote.repository.BrushFactory
import g3.module.brush.ui.customview.BitmapUtils
import g3.module.brush.ui.customview.BrushView
import g3.module.brush.utils.UtilsViewBrush.goneSize
import g3.module.brush.utils.UtilsViewBrush.goneView
import g3.module.brush.utils.UtilsViewBrush.showSize
import g3.module.brush.utils.UtilsViewBrush.updateColor

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.layout_brush.view.*

class BrushViewMagic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), BrushView.BrushViewListener {
    private var adapterColor: ColorAdapterBrush? = null
    private var adapterBrush: BrushAdapter? = null
    private var bitmapOrigin: Bitmap? = null
    // BrushAdapter holds this same list instance, so loadDataJSon refills it in place rather than
    // replacing it; reassigning it after createAdapterBrush would leave the adapter showing a
    // stale list.
    private var listBg: ArrayList<BrushData> = arrayListOf()

    // Records whether the last picked brush item uses a color; it is set only in onItemBrushClick.
    private var isColorBrush: Boolean = false

    private var brushMagicListener: BrushMagicListener? = null
    // Collects the subscriptions BrushFactory creates, so onDetachedFromWindow can stop them all
    // at once.
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()


    // The synthetic view references used below resolve only after layout_brush is inflated into
    // this view here.
    init {
        val mInflater = LayoutInflater.from(context)
        mInflater.inflate(R.layout.layout_brush, this, true)
        listBg = arrayListOf()
    }


    // Call order matters: bitmapOrigin must be set before saveFile can run, the seek bar must
    // exist before a brush click reads its progress, and adapterBrush must exist before loaded
    // data calls notifyDataSetChanged on it. The progress overlay shown here is hidden by
    // getMaxSize's delayed callback.
    fun createBrush(bitmap: Bitmap) {
        brushView.clearView()
        bitmapOrigin = bitmap
        rlProgress.visibility = View.VISIBLE

        createSeekBar()
        createAdapterBrush()
        brushView.setOnBrushListener(this)
        loadDataJSon()
        createAdapterColor()
        showImagePathView()
        checkStateBrush()
        listenerClick()
        getMaxSize(bitmap)

    }

    private var withDraw = 0
    private var heightDraw = 0


    // Waits for the first global layout so rlDrawView reports real width and height, then gives
    // BrushView that size and the bitmap's aspect ratio, e.g. 1200x800 gives 1.5.
    private fun getMaxSize(bitmap: Bitmap) {

        brushView.setBitmap(bitmap)
        val vto: ViewTreeObserver = rlDrawView!!.viewTreeObserver

        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val w = rlDrawView!!.width
                val h = rlDrawView!!.height
                val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
                brushView.setSizeView(w.toFloat(), h.toFloat())
                brushView.setRatio(ratio)
                // After 300 ms the view is redrawn and the loading overlay hidden.
                Handler().postDelayed(
                    {
                        brushView.invalidate()
                        rlProgress.visibility = View.GONE
                    },
                    300
                )
                // Removing the listener after the first pass keeps later layouts from resetting
                // the view size.
                rlDrawView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

            }
        })
    }

    private fun listenerClick() {
        imgUndo.setOnClickListener {
            brushView.undoClick()
        }
        imgRedo.setOnClickListener {
            brushView.redoClick()
        }
        // Setting a click listener makes these views clickable, so taps on them are consumed
        // instead of reaching views behind them.
        rlIconBrush?.setOnClickListener {
            print(1)
        }
        rlProgress?.setOnClickListener {
            print(1)
        }
        imgBack?.setOnClickListener { brushMagicListener?.onCloseBrush() }
        imgSave?.setOnClickListener { saveFile() }
    }

    // Throws if createBrush has not set bitmapOrigin. The painted layer is passed to
    // BitmapUtils.getResizedBitmap with the source height and width, then drawn at the origin over
    // the source inside a new ARGB_8888 bitmap; if that returns null, only the source is saved.
    fun saveFile() {
        rlProgress?.visibility = View.VISIBLE
        val bit = brushView.getBitmap()

        val bitmap = BitmapUtils.getResizedBitmap(bit, bitmapOrigin!!.height, bitmapOrigin!!.width)
        val newBitmap =
            Bitmap.createBitmap(bitmapOrigin!!.width, bitmapOrigin!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, null)
        }
        brushMagicListener?.onSaveBrush(newBitmap)
    }

    // The brush tab slides cardViewBrush from 55 dp to 0 and the eraser tab slides it back;
    // "brush" and "easer" are the state strings BrushView and the seek bar compare against.
    private fun checkStateBrush() {
        txtBrush.setOnClickListener {
            txtBrush.updateColor(txtEaser, context)
            brushView.setStateView("brush")
            ViewAnimator
                .animate(cardViewBrush)
                .translationX(convertDpToPixel(55f, context), convertDpToPixel(0f, context))
                .duration(100)
                .start()
        }
        txtEaser.setOnClickListener {
            ViewAnimator
                .animate(cardViewBrush)
                .translationX(convertDpToPixel(0f, context), convertDpToPixel(55f, context))
                .duration(100)
                .start()

            txtEaser.updateColor(txtBrush, context)
            brushView.setStateView("easer")


        }
    }

    // Scales by densityDpi over the 160 dpi baseline: 55 dp at 480 dpi gives 165 px.
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private fun createAdapterColor() {
        // Highlights the tapped swatch, then passes its color to BrushView.
        adapterColor = ColorAdapterBrush { color, position ->
            adapterColor?.setItemPlayingPosition(position)
            brushView.setColor(color)
            Log.d("LOC_VP", "color = $color")
        }
        rcColor.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rcColor.adapter = adapterColor
    }

    private fun createAdapterBrush() {
        // The click lambda forwards each tapped item's image list, position and color flag to
        // onItemBrushClick.
        adapterBrush = BrushAdapter(listBg) { strings, position, isColor ->
            onItemBrushClick(strings, position, isColor, brushView)
        }
        rcIConBrush.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rcIConBrush.adapter = adapterBrush
    }

    // Reads list[0], so an empty list throws. The current seek bar value becomes the stroke width,
    // and picking a brush while erasing switches back to brush mode with the same animation as the
    // brush tab.
    private fun onItemBrushClick(
        list: ArrayList<String>,
        position: Int,
        isColor: Boolean,
        brushView: BrushView
    ) {
        isColorBrush = isColor
        imgSize!!.visibility = View.VISIBLE
        adapterBrush?.checkBgPosition(position)
        Glide.with(context).load(list[0]).override(200, 200).into(imgSize!!)
        brushView.setStrokeWidth(sbBrush?.progress!!)
        brushView.setBitmapIcon(list, isColor, sbBrush?.progress!!)
        imgSize.goneView()
        if (brushView.getStateView() != "brush") {

            txtBrush.updateColor(txtEaser, context)
            brushView.setStateView("brush")
            ViewAnimator
                .animate(cardViewBrush)
                .translationX(convertDpToPixel(55f, context), convertDpToPixel(0f, context))
                .duration(100)
                .start()
        }
        // Color brushes show rcColor and slide rlUndoRedo up from 35 dp to 0; other brushes hide
        // it and slide back down. The visibility checks keep a repeated pick of the same kind from
        // replaying the animation.
        if (isColor) {
            rcColor!!.showSize()
            if (rcColor.visibility != View.VISIBLE) {
                rcColor.visibility = View.VISIBLE
                ViewAnimator
                    .animate(rlUndoRedo)
                    .translationY(convertDpToPixel(35f, context), 0f)
                    .duration(100)
                    .start()

            }

        } else {
            if (rcColor.visibility != View.INVISIBLE) {
                rcColor.visibility = View.INVISIBLE
                ViewAnimator
                    .animate(rlUndoRedo)
                    .translationY(0f, convertDpToPixel(35f, context))
                    .duration(100)
                    .start()

            }
        }
    }


    @SuppressLint("CheckResult")
    private fun loadDataJSon() {
        BrushFactory(context, compositeDisposable) {
            (context as Activity).runOnUiThread {
                listBg.clear()
                listBg.addAll(it)
                adapterBrush?.notifyDataSetChanged()
            }
        }.checkCache()
    }

    // Clearing stops pending loads from touching this view after it leaves the window, while
    // keeping the container reusable.
    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    private fun showImagePathView() {
        // Hide the brush layer while pressed so the original image shows
        imgShowImageDefault.setOnTouchListener { v, event ->
            when (event?.action) {
                // Returning true on ACTION_DOWN is what lets this view receive the later UP or
                // CANCEL; otherwise the brush layer would stay hidden.
                MotionEvent.ACTION_DOWN -> {
                    brushView.visibility = View.GONE
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    brushView.visibility = View.VISIBLE
                    false

                }
                else -> false
            }

        }

    }

    // The maximum size is half the screen width, e.g. 540 on a 1080 px wide screen.
    private fun createSeekBar() {
        sbBrush.progress = 200
        txtSize.text = "200"
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)

        sbBrush.max = point.x / 2
        sbBrush.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                var progressSize = progress
                // Clamps to 1 so the preview never collapses to zero size; the label still shows
                // the raw progress.
                if (progressSize < 1) {
                    progressSize = 1
                }
                // In eraser mode the size preview is viewSize; otherwise it is the brush icon in
                // imgSize.
                if (BrushView.stateView == "easer") {
                    viewSize!!.visibility = View.VISIBLE
                    val layoutParams = viewSize!!.layoutParams
                    layoutParams.width = progressSize * 1
                    layoutParams.height = progressSize * 1
                    viewSize!!.layoutParams = layoutParams

                } else {
                    imgSize!!.visibility = View.VISIBLE
                    imgSize!!.layoutParams.width = progressSize * 1
                    imgSize!!.layoutParams.height = progressSize * 1
                }
                txtSize.text = progress.toString()

            }

            // Stroke width reaches BrushView only when the drag ends, using the raw progress, and
            // both previews are hidden then.
            override fun onStopTrackingTouch(mSeekBar: SeekBar) {
                viewSize!!.goneSize()
                imgSize!!.goneView()
                brushView.setStrokeWidth(mSeekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

        })

    }

    // BrushView reports whether undo is available, and the icon is tinted with the selected or
    // unselected color.
    override fun undoSelected(isSelected: Boolean) {
        if (isSelected) {
            imgUndo!!.setColorFilter(
                context!!.resources
                    .getColor(R.color.color_select_magic)
            )
        } else {
            imgUndo!!.setColorFilter(context!!.resources.getColor(R.color.color_undelect))
        }
    }

    // Same tinting rule as undoSelected, applied to the redo icon.
    override fun redoSelect(isSelected: Boolean) {
        if (isSelected) {
            imgRedo!!.setColorFilter(context!!.resources.getColor(R.color.color_select_magic))
        } else {
            imgRedo!!.setColorFilter(context!!.resources.getColor(R.color.color_undelect))
        }
    }

    override fun onTouchView(isTouch: Boolean) {
    }

    override fun onProgress(isProgress: Boolean) {

    }

    fun setBrushListener(callback: BrushMagicListener) {
        brushMagicListener = callback
    }

    override fun sizeImage(size: Int, stateView: String) {

    }

    // onCloseBrush fires from the back button; onSaveBrush receives the composed bitmap from
    // saveFile.
    interface BrushMagicListener {
        fun onCloseBrush()
        fun onSaveBrush(bitmap: Bitmap)
    }
}
