/*
 * Shows a photo in a paint view whose strokes go into a transparent mask the size of the photo.
 * Choosing a catalogue tile sets a tint colour, and at the end of each stroke updateResult
 * recolours the painted pixels into a new result bitmap. The catalogue JSON is fetched on a
 * background thread, and the adapter tiles are built from it on the main thread; a tile's filter
 * image is reduced to its average colour. While no tint is set the mask is shown as a light
 * overlay; once a tint is set, the recoloured result is shown instead.
 */
package com.example.libhaircolor.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.libhaircolor.R
import com.example.libhaircolor.data.adapter.HairAdapter
import com.example.libhaircolor.data.entities.DataHair
import com.example.libhaircolor.utils.HairUtils
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.math.max

/**
 * Hair colour: the user paints the hair (or erases paint) and picks a colour tile; the painted
 * area takes the tile's colour, keeping each pixel's lightness, and nothing outside it changes.
 * The tiles come from the hair catalogue; a locked tile asks the editor for the unlock dialog.
 */
class HairColorMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface HairListener {
        fun onCloseHair()

        fun onSaveHair(bitmap: Bitmap)

        fun onShowDialog()
    }

    private var hairListener: HairListener? = null
    private var bitmapSource: Bitmap? = null
    private var bitmapResult: Bitmap? = null
    /**
     * Same size as the photo. White strokes add alpha and erasing clears it; the alpha at each
     * pixel is the weight of the tint there.
     */
    private var mask: Bitmap? = null
    /**
     * null means no colour is chosen: the result is the untouched photo, and the mask overlay is
     * shown.
     */
    private var tintColor: Int? = null
    private var erase = false
    private var hairAdapter: HairAdapter? = null
    private val paintView = PaintView(context)
    private val seekBarSize: SeekBar
    private val rvHairColor: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_hair_color_magic, this, true)
        findViewById<FrameLayout>(R.id.flHairImage).addView(
            paintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        seekBarSize = findViewById(R.id.sbHairSize)
        rvHairColor = findViewById(R.id.rvHairColor)
        rvHairColor.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<TextView>(R.id.tvBrushHair).setOnClickListener { erase = false }
        findViewById<TextView>(R.id.tvEraseHair).setOnClickListener { erase = true }
        findViewById<ImageView>(R.id.ivCloseHair).setOnClickListener { hairListener?.onCloseHair() }
        findViewById<ImageView>(R.id.ivApplyHair).setOnClickListener {
            // With no colour chosen, the result is the source bitmap itself.
            bitmapResult?.let { hairListener?.onSaveHair(it) }
        }
    }

    fun setPath(bitmap: Bitmap?) {
        bitmapSource = bitmap
        bitmapResult = bitmap
        tintColor = null
        erase = false
        // A new photo starts with an empty mask, no colour and the brush. A null photo leaves no
        // mask, so touches are ignored.
        mask = bitmap?.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }
        paintView.invalidate()
        // The catalogue is fetched only while no adapter exists yet.
        if (hairAdapter == null) loadCatalogue()
    }

    fun setHairListener(listener: HairListener) {
        hairListener = listener
    }

    fun unlockVideo(removeVideo: Boolean) {
        // Shared flag in HairUtils; the tiles are then refreshed so their lock state follows it.
        HairUtils.unLockAds = removeVideo
        updateItemCate()
    }

    fun unlockVip(vip: Boolean) {
        updateItemCate()
    }

    fun updateItemCate() {
        hairAdapter?.updateItemCate()
    }

    // The catalogue is read once, off the main thread; the tiles show when it arrives.
    private fun loadCatalogue() {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val list = try {
                val response = OkHttpClient().newCall(Request.Builder().url(HairUtils.urlData()).build()).execute()
                response.use { r ->
                    if (r.isSuccessful) Gson().fromJson(r.body()!!.string(), Array<DataHair>::class.java).toList() else null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // The adapter is built on the main thread.
            if (list != null) handler.post { showCatalogue(ArrayList(list)) }
        }.start()
    }

    private fun showCatalogue(list: ArrayList<DataHair>) {
        // Tiles are only made when the view sits in an Activity.
        if (context !is Activity) return
        val adapter = HairAdapter(list, { filterBitmap, position ->
            hairAdapter?.checkBgPosition(position)
            // A tile without a filter bitmap clears the colour.
            tintColor = filterBitmap?.let { averageColor(it) }
            updateResult()
        }, { _, _ ->
            hairListener?.onShowDialog()
        })
        hairAdapter = adapter
        rvHairColor.adapter = adapter
    }

    private fun averageColor(bitmap: Bitmap): Int {
        val small = Bitmap.createScaledBitmap(bitmap, 1, 1, true)
        // Scaling to one filtered pixel blends the image into roughly its average colour, and
        // or-ing with BLACK sets alpha to 255 so the tint is opaque.
        return small.getPixel(0, 0) or Color.BLACK
    }

    // Painted pixels take the tint's hue and saturation with their own lightness, as far as painted.
    private fun updateResult() {
        val source = bitmapSource ?: return
        val paintMask = mask ?: return
        val tint = tintColor
        if (tint == null) {
            bitmapResult = source
            paintView.invalidate()
            return
        }
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        val alphas = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        paintMask.getPixels(alphas, 0, w, 0, 0, w, h)
        val tintHsv = FloatArray(3)
        Color.colorToHSV(tint, tintHsv)
        val hsv = FloatArray(3)
        for (i in pixels.indices) {
            // The mask alpha, 0 to 255, becomes a weight from 0 to 1; unpainted pixels stay as
            // they are.
            val a = (alphas[i] ushr 24) / 255f
            if (a <= 0f) continue
            val p = pixels[i]
            Color.colorToHSV(p, hsv)
            // Hue and saturation come from the tint and value from the pixel, so the shading
            // survives.
            val tinted = Color.HSVToColor(floatArrayOf(tintHsv[0], tintHsv[1], hsv[2]))
            // Linear blend by weight: red 200, tinted red 100 and weight 0.5 give 200 + (-100 x
            // 0.5) = 150. The pixel's own alpha is kept.
            val r = Color.red(p) + ((Color.red(tinted) - Color.red(p)) * a).toInt()
            val g = Color.green(p) + ((Color.green(tinted) - Color.green(p)) * a).toInt()
            val b = Color.blue(p) + ((Color.blue(tinted) - Color.blue(p)) * a).toInt()
            pixels[i] = Color.argb(Color.alpha(p), r, g, b)
        }
        // A new bitmap every time, so the source stays unchanged and each recolour starts again
        // from it.
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        bitmapResult = result
        paintView.invalidate()
    }

    /**
     * Shows the result fitted in the middle and paints (or erases) the mask where the finger goes.
     */
    private inner class PaintView(context: Context) : View(context) {
        private val drawMatrix = Matrix()
        private val inverse = Matrix()
        private val brush = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        /**
         * Alpha 90 of 255 keeps the photo visible under the painted area.
         */
        private val maskPaint = Paint().apply { alpha = 90 }
        private var lastX = 0f
        private var lastY = 0f

        private fun updateMatrix(bitmap: Bitmap) {
            // Fits the bitmap inside the view, centred and keeping its aspect; the inverse maps
            // touches back to bitmap pixels.
            drawMatrix.setRectToRect(
                RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
            drawMatrix.invert(inverse)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val result = bitmapResult ?: return
            updateMatrix(result)
            canvas.drawBitmap(result, drawMatrix, null)
            // With a colour chosen the mask isn't drawn, so strokes only show once updateResult
            // runs on ACTION_UP.
            if (tintColor == null) mask?.let { canvas.drawBitmap(it, drawMatrix, maskPaint) }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val source = bitmapSource ?: return false
            val paintMask = mask ?: return false
            // The result has the source's size, so this mapping matches the one used for drawing.
            updateMatrix(source)
            val p = floatArrayOf(event.x, event.y)
            inverse.mapPoints(p)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = p[0]
                    lastY = p[1]
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    // Width in bitmap pixels, from the longer side and the slider. A 2000 px side
                    // at progress 18 gives 2000 x 20 / 400 = 100 px, and progress 0 still gives 10
                    // px.
                    brush.strokeWidth = max(source.width, source.height) * (seekBarSize.progress + 2) / 400f
                    // CLEAR makes the mask's pixels under the stroke transparent, which removes
                    // paint.
                    brush.xfermode = if (erase) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
                    // The stroke goes straight into the mask in bitmap coordinates, from the last
                    // point to this one.
                    Canvas(paintMask).drawLine(lastX, lastY, p[0], p[1], brush)
                    lastX = p[0]
                    lastY = p[1]
                    // The full recolour runs once per stroke, on lift; moves only redraw.
                    if (event.actionMasked == MotionEvent.ACTION_UP) updateResult() else invalidate()
                }
            }
            return true
        }
    }
}
