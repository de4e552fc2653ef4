/*
 * The photo is shown in drawImageCustomView, and a transparent mask at the same size in
 * imgBrushDispersion takes the user's brush strokes. The steps run in order: initViewDispersion
 * waits for a layout, showImage creates the mask and loads the shape catalogue on a background
 * thread, and once drawImageCustomView reports the shapes ready, startPlay runs. startPlay then
 * runs again after each stroke and each change of shape. It hands drawImageCustomView two images,
 * the brushed pixels to break up and the photo without them, and a main-thread Handler calls
 * playBitmap every 40 ms until play stops. The person's cut-out from CutBodySDK arrives on its own
 * schedule and is used only if it has come by then.
 */
package g3.module.libdispersioneffect.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson

import g3.module.libdispersioneffect.R
import g3.module.libdispersioneffect.entities.EffectDispersionModel

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

import kotlinx.android.synthetic.main.layout_dispersion_custom_view.view.*

import java.net.URL
import kotlin.math.max

/**
 * Dispersion: the user brushes over the person and the brushed part breaks into particles of the
 * chosen shape, flying out from (or in towards) the circle the user places. Apply hands back the
 * photo with the particles; with nothing brushed it hands back null.
 */
class DispersionCustomView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * 40 ms per frame is 25 frames a second.
         */
        private const val FRAME_MS = 40L
        private const val SPEED = 3f
    }

    private var listener: OnListenerApplyDispersion? = null

    /**
     * The photo as given; its identity is checked when the cut-out comes back.
     */
    private var bitmapOrigin: Bitmap? = null
    // The person cut out of the photo (transparent elsewhere), once the cut-out has come.
    private var bitmapPerson: Bitmap? = null

    // What the user brushed, at the size of the image shown: opaque where brushed.
    private var bitmapMask: Bitmap? = null
    private var canvasMask: Canvas? = null
    // No anti-aliasing: an erase stroke over a brush stroke then takes it all back.
    private val paintBrush = Paint()
    private var erase = false
    private var lastX = 0f
    private var lastY = 0f

    private val listEffect = ArrayList<EffectDispersionModel>()
    /**
     * Index into both listEffect and the children of llShapeDispersion.
     */
    private var typeShape = 0
    /**
     * Stays false until drawImageCustomView has taken the shapes, and startPlay waits for it.
     */
    private var shapesReady = false
    /**
     * Passed to each playBitmap call and flipped by txtModeDispersion.
     */
    private var modeOut = true
    /**
     * Whether the frame loop should run; pause and detach stop the loop but keep this flag, so
     * resume and reattach can start it again.
     */
    private var playing = false
    private var disposable: Disposable? = null

    private val handlerPlay = Handler(Looper.getMainLooper())
    /**
     * Each run posts itself again, so posting it twice would run two chains and double the speed;
     * every start here first removes pending runs.
     */
    private val runPlay = object : Runnable {
        override fun run() {
            drawImageCustomView.playBitmap(modeOut, SPEED, false)
            handlerPlay.postDelayed(this, FRAME_MS)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_dispersion_custom_view, this, true)
        paintBrush.isAntiAlias = false
        paintBrush.style = Paint.Style.STROKE
        paintBrush.strokeCap = Paint.Cap.ROUND
        paintBrush.strokeJoin = Paint.Join.ROUND
        paintBrush.color = Color.RED
        // The brushed area shows half see-through over the photo.
        imgBrushDispersion.alpha = 0.5f
        // Progress 50 gives a share of 0.5 and a scale of 1.0; they are set before listener()
        // wires the seek bars, so these first values reach drawImageCustomView only once the user
        // moves a bar.
        seekBarNumberDispersion.max = 100
        seekBarNumberDispersion.progress = 50
        seekBarSizeDispersion.max = 100
        seekBarSizeDispersion.progress = 50
        listener()
    }

    fun setListenerCancelAndApply(listener: OnListenerApplyDispersion) {
        this.listener = listener
    }

    /**
     * Opens the tool on bitmap; the particle shapes come from the catalogue at baseUrl + urlData,
     * a JSON list of EffectDispersionModel whose resources are relative to baseUrl.
     */
    fun initViewDispersion(bitmap: Bitmap?, baseUrl: String, urlData: String) {
        // The old loop is stopped and all state of the earlier photo is dropped before the new one
        // is set up.
        stopPlay()
        bitmapOrigin = bitmap
        bitmapPerson = null
        bitmapMask = null
        shapesReady = false
        drawImageCustomView.resetView()
        setBrushMode(true)
        llLoadingDispersion.visibility = View.VISIBLE
        // With no bitmap, the loading view stays shown and nothing is loaded.
        if (bitmap == null) return
        // A cut-out that comes back after another photo was opened is ignored.
        CutBodySDK(context) { person -> if (bitmapOrigin === bitmap) bitmapPerson = person }.onCreate(bitmap)
        // Before the frame has a size there is nothing to fit the image to, so the first layout
        // with a non-zero size does it, and the listener then removes itself so that it runs only
        // once.
        if (flDrawDispersion.width > 0 && flDrawDispersion.height > 0) {
            showImage(bitmap, baseUrl, urlData)
        } else {
            flDrawDispersion.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    if (r - l <= 0 || b - t <= 0) return
                    flDrawDispersion.removeOnLayoutChangeListener(this)
                    showImage(bitmap, baseUrl, urlData)
                }
            })
        }
    }

    fun onPause() {
        handlerPlay.removeCallbacks(runPlay)
    }

    fun onResume() {
        if (playing) {
            handlerPlay.removeCallbacks(runPlay)
            handlerPlay.post(runPlay)
        }
    }

    private fun showImage(bitmap: Bitmap, baseUrl: String, urlData: String) {
        drawImageCustomView.setWidthHeightScreen(flDrawDispersion.width, flDrawDispersion.height)
        // The callback gives the size of the image as shown; the mask and the brush view are made
        // that size, so brush coordinates line up with the image on screen.
        drawImageCustomView.setBitmapImage(bitmap) { _, width, height ->
            bitmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvasMask = Canvas(bitmapMask!!)
            imgBrushDispersion.layoutParams = imgBrushDispersion.layoutParams.apply {
                this.width = width
                this.height = height
            }
            imgBrushDispersion.setImageBitmap(bitmapMask)
        }
        loadShapes(baseUrl, urlData)
    }

    private fun loadShapes(baseUrl: String, urlData: String) {
        // Any earlier load is cancelled, so that an older catalogue cannot arrive after a newer
        // one and replace it.
        disposable?.dispose()
        // The catalogue and its addresses are read on the io scheduler and delivered on the main
        // thread; each resource is resolved against baseUrl like a link, so a relative name
        // replaces the last part of baseUrl's path.
        disposable = Single.fromCallable {
            val base = URL(baseUrl)
            val json = URL(base, urlData).openStream().bufferedReader().use { it.readText() }
            Gson().fromJson(json, Array<EffectDispersionModel>::class.java).map {
                val url = URL(base, it.resource)
                // File addresses become plain paths and the rest stay full addresses, both handed
                // to Glide as they are.
                EffectDispersionModel(if (url.protocol == "file") url.path else url.toString())
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                listEffect.clear()
                listEffect.addAll(list)
                // The strip of shapes is built first; drawImageCustomView reports through the
                // callback when it has the shapes, and only then does play start.
                initShapes()
                drawImageCustomView.setListEffect(listEffect) {
                    shapesReady = true
                    llLoadingDispersion.visibility = View.GONE
                    startPlay()
                }
            }, {
                // On failure shapesReady stays false, so brushing draws but nothing starts
                // playing.
                llLoadingDispersion.visibility = View.GONE
                Toast.makeText(context, R.string.general_util_no_internet, Toast.LENGTH_SHORT).show()
            })
    }

    private fun initShapes() {
        llShapeDispersion.removeAllViews()
        // Each thumbnail is a square as tall as the strip's layout height.
        val size = llShapeDispersion.layoutParams.height
        listEffect.forEachIndexed { index, effect ->
            val image = ImageView(context)
            image.layoutParams = LinearLayout.LayoutParams(size, size)
            Glide.with(context).load(effect.resource).into(image)
            // Picking a shape rebuilds the particles with it straight away.
            image.setOnClickListener {
                typeShape = index
                selectShape()
                startPlay()
            }
            llShapeDispersion.addView(image)
        }
        // A new catalogue always starts on its first shape.
        typeShape = 0
        selectShape()
    }

    private fun selectShape() {
        for (i in 0 until llShapeDispersion.childCount) {
            llShapeDispersion.getChildAt(i).isSelected = i == typeShape
        }
    }

    private fun listener() {
        imgCancelDispersion.setOnClickListener {
            stopPlay()
            listener?.onClickCancel()
        }
        imgApplyDispersion.setOnClickListener {
            stopPlay()
            // With nothing flying, apply hands back null rather than a picture.
            if (drawImageCustomView.listBitmapDrawSize.isEmpty()) {
                listener?.onClickApply(null)
            } else {
                listener?.onClickApply(drawImageCustomView.genBitmapApply())
            }
        }
        txtBrushDispersion.setOnClickListener {
            erase = false
            setBrushMode(true)
        }
        txtEraseDispersion.setOnClickListener {
            erase = true
            setBrushMode(true)
        }
        txtDirectionDispersion.setOnClickListener { setBrushMode(false) }
        txtModeDispersion.setOnClickListener {
            modeOut = !modeOut
            txtModeDispersion.isSelected = !modeOut
            // The loop keeps running and its next frame uses the new direction.
            drawImageCustomView.pauseBitmapDraw()
        }
        seekBarNumberDispersion.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The seek bar's 0 to 100 becomes a fraction from 0 to 1.
                drawImageCustomView.setNumber(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        seekBarSizeDispersion.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // 0..100 gives particles from half to one and a half of their size.
                drawImageCustomView.setScale(0.5f + progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        imgBrushDispersion.setOnTouchListener { _, event -> onTouchBrush(event) }
    }

    // In brush mode the user paints the area that breaks up; otherwise they drag the circle.
    private fun setBrushMode(brush: Boolean) {
        // INVISIBLE rather than GONE keeps the brush view's size and place.
        imgBrushDispersion.visibility = if (brush) View.VISIBLE else View.INVISIBLE
        drawImageCustomView.setCanBeManipulated(!brush)
        drawImageCustomView.setOnOffCircle(!brush)
        txtBrushDispersion.isSelected = brush && !erase
        txtEraseDispersion.isSelected = brush && erase
        txtDirectionDispersion.isSelected = !brush
    }

    private fun onTouchBrush(event: MotionEvent): Boolean {
        val canvas = canvasMask ?: return false
        // The size seek bar also sets the brush: progress 0 gives 1 px, 50 gives 31 px and 100
        // gives 61 px.
        paintBrush.strokeWidth = 1f + seekBarSizeDispersion.progress * 0.6f
        // CLEAR removes brushed pixels under the line; anti-aliasing is off, so nothing
        // half-cleared is left behind.
        paintBrush.xfermode = if (erase) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
        when (event.actionMasked) {
            // A zero-length line with a round cap marks a dot where the finger lands.
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                canvas.drawLine(lastX, lastY, event.x, event.y, paintBrush)
            }

            MotionEvent.ACTION_MOVE -> {
                canvas.drawLine(lastX, lastY, event.x, event.y, paintBrush)
                lastX = event.x
                lastY = event.y
            }

            // The particles are rebuilt after every finished stroke.
            MotionEvent.ACTION_UP -> {
                canvas.drawLine(lastX, lastY, event.x, event.y, paintBrush)
                startPlay()
            }
        }
        // The ImageView shows the mask bitmap itself, which was changed in place, so it only needs
        // redrawing.
        imgBrushDispersion.invalidate()
        return true
    }

    // The brushed part of the shown image is split into particles and set flying.
    private fun startPlay() {
        // Play needs the mask, the photo and the shapes; without any one of them nothing changes.
        val mask = bitmapMask ?: return
        val origin = bitmapOrigin ?: return
        if (!shapesReady) return
        // The photo is scaled to the mask size; the copy makes it mutable, since
        // createScaledBitmap returns the source itself when the size already matches; DST_IN then
        // leaves only the brushed pixels.
        val anim = Bitmap.createScaledBitmap(origin, mask.width, mask.height, true)
            .copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        Canvas(anim).drawBitmap(mask, 0f, 0f, paint)
        // the photo shown and handed back loses the brushed part, which flies off as the particles
        drawImageCustomView.setBitmapImage(withoutBrushed(origin, mask)) { _, _, _ -> }
        drawImageCustomView.setBitmapAnim(anim) {
            drawImageCustomView.setTypePlay(typeShape)
        }
        // The loop runs only when drawImageCustomView has particles to move.
        playing = drawImageCustomView.listBitmapDrawSize.isNotEmpty()
        handlerPlay.removeCallbacks(runPlay)
        if (playing) handlerPlay.post(runPlay)
    }

    // The photo with the brushed part of the person taken out: the background, filled in from around where the
    // person and the brushed part were, under the person's unbrushed part.
    private fun withoutBrushed(origin: Bitmap, mask: Bitmap): Bitmap {
        // DST_OUT clears the destination wherever the mask or the person is opaque; the mask and
        // the person are stretched over the whole photo, since the mask is only the size of the
        // image as shown.
        val whole = Rect(0, 0, origin.width, origin.height)
        val paintOut = Paint(Paint.FILTER_BITMAP_FLAG)
        paintOut.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        val background = origin.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(background).drawBitmap(mask, null, whole, paintOut)
        // With no cut-out yet, only the brushed area is filled.
        val person = bitmapPerson ?: return filledFromAround(background)
        Canvas(background).drawBitmap(person, null, whole, paintOut)
        // The person minus the brushed part is laid back over the filled background, so the
        // unbrushed part of the person stays sharp.
        val kept = person.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(kept).drawBitmap(mask, null, Rect(0, 0, kept.width, kept.height), paintOut)
        val out = filledFromAround(background)
        Canvas(out).drawBitmap(kept, null, whole, null)
        return out
    }

    // Each transparent pixel takes the colour of the opaque ones nearest to it, from ever halved copies.
    private fun filledFromAround(bitmap: Bitmap): Bitmap {
        // A 1 × 1 image ends the halving.
        if (bitmap.width <= 1 && bitmap.height <= 1) return bitmap
        // An 800 × 600 photo is halved nine times, down to 1 × 1, with integer halving and never
        // below 1.
        val half = Bitmap.createScaledBitmap(bitmap, max(1, bitmap.width / 2), max(1, bitmap.height / 2), true)
        val pixels = IntArray(half.width * half.height)
        half.getPixels(pixels, 0, half.width, 0, 0, half.width, half.height)
        // Any pixel that kept some alpha in the filtered halving becomes fully opaque, so each
        // level shrinks the holes.
        for (i in pixels.indices) if (pixels[i] ushr 24 != 0) pixels[i] = pixels[i] or 0xFF000000.toInt()
        val smaller = filledFromAround(Bitmap.createBitmap(pixels, half.width, half.height, Bitmap.Config.ARGB_8888))
        // The filled smaller copy is scaled back up, and the image is drawn over it, so opaque
        // pixels stay as they were and holes show the colour from around them.
        val out = Bitmap.createScaledBitmap(smaller, bitmap.width, bitmap.height, true).copy(Bitmap.Config.ARGB_8888, true)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, null)
        return out
    }

    private fun stopPlay() {
        playing = false
        // Clears the flag as well, so resume and reattach do not start the loop again.
        handlerPlay.removeCallbacks(runPlay)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching resumes a loop that was running when the view was detached.
        if (playing) {
            handlerPlay.removeCallbacks(runPlay)
            handlerPlay.post(runPlay)
        }
    }

    override fun onDetachedFromWindow() {
        // The catalogue load is cancelled so its result cannot reach a detached view.
        disposable?.dispose()
        disposable = null
        handlerPlay.removeCallbacks(runPlay)
        super.onDetachedFromWindow()
    }
}
