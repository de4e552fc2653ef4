/*
 * Builds a taller or shorter copy of the photo in three strips: the rows above the band are copied
 * unchanged, the band is scaled vertically by the seekbar factor, and the rows below are copied
 * unchanged but shifted. The source, the band rows bandTop and bandBottom (in the photo's rows)
 * and the seekbar progress are the shared state. Each change runs updateResult, which rebuilds
 * bitmapResult and redraws BandView. BandView maps touches back through its inverse matrix to move
 * the band lines. setBitmap must run first; until then touches are ignored and apply sends
 * nothing.
 */
package g3.module.bodytunermagic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import g3.editor.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Body tuner: two lines mark a horizontal band of the photo (the middle third to begin with; drag
 * a line to move it) and the seekbar stretches the band up to half again its height or squeezes
 * it to half, the rows above and below unchanged. Apply hands the result back; close hands back
 * nothing.
 */
class BodyTunerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: BodyTunerListener? = null
    private var bitmapSource: Bitmap? = null
    private var bitmapResult: Bitmap? = null
    /**
     * The band is rows bandTop until bandBottom of the source; updateResult treats bandBottom <=
     * bandTop as no band and shows the source as it is.
     */
    private var bandTop = 0
    private var bandBottom = 0
    /**
     * Created before init runs, so the inflated image frame can take it as a full-size overlay.
     */
    private val bandView = BandView(context)
    private val seekBar: SeekBar

    init {
        // Attaching to this view is what lets the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_body_tuner, this, true)
        findViewById<FrameLayout>(R.id.flBodyTunerImage).addView(
            bandView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        seekBar = findViewById(R.id.sbBodyTuner)
        // Fires for programmatic changes too, so the reset to 50 in setBitmap re-renders as well
        // as a user drag.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateResult()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        findViewById<ImageView>(R.id.ivCloseBodyTuner).setOnClickListener {
            listener?.onCloseBodyTuner()
        }
        findViewById<ImageView>(R.id.ivApplyBodyTuner).setOnClickListener {
            // With no bitmap set, bitmapResult is null and the tap does nothing.
            bitmapResult?.let { listener?.onApplyBodyTuner(it) }
        }
    }

    /**
     * A null bitmap keeps the old band rows but clears the result. For a 900-row photo the band
     * starts as rows 300 until 600.
     */
    fun setBitmap(bitmap: Bitmap?) {
        bitmapSource = bitmap
        if (bitmap != null) {
            bandTop = bitmap.height / 3
            bandBottom = bitmap.height * 2 / 3
        }
        // Progress 50 gives factor 1.0, so the first result has the photo's size. The explicit
        // updateResult covers the case where progress was already 50 and no change callback comes.
        seekBar.progress = 50
        updateResult()
    }

    fun setOnBodyListener(callback: BodyTunerListener) {
        listener = callback
    }

    // 0..100 on the seekbar gives 0.5..1.5 times the band's height.
    private fun factor(): Float = 0.5f + seekBar.progress / 100f

    /**
     * Example: a 300-row band at progress 100 gives factor 1.5 and 450 rows. The floor of 1 keeps
     * the band from vanishing.
     */
    private fun stretchedBandHeight(): Int =
        max(1, ((bandBottom - bandTop) * factor()).roundToInt())

    /**
     * Allocates a new ARGB_8888 bitmap on every call. Its height is the rows above plus the new
     * band plus the rows below. Example: photo 900 rows, band 300..600, factor 1.5 gives 300 + 450
     * + 300 = 1050.
     */
    private fun updateResult() {
        val source = bitmapSource
        // The source itself, not a copy, becomes the result here, so apply would hand back the
        // caller's own bitmap.
        if (source == null || bandBottom <= bandTop) {
            bitmapResult = source
            bandView.invalidate()
            return
        }
        val newBand = stretchedBandHeight()
        val result = Bitmap.createBitmap(
            source.width, bandTop + newBand + (source.height - bandBottom), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val w = source.width
        // The top strip is copied 1:1. With bandTop 0 the rect is empty and nothing is drawn.
        canvas.drawBitmap(source, Rect(0, 0, w, bandTop), Rect(0, 0, w, bandTop), paint)
        // Only this strip is resized: its source and destination rects differ in height, and the
        // filter flag smooths the scaling.
        canvas.drawBitmap(
            source, Rect(0, bandTop, w, bandBottom), Rect(0, bandTop, w, bandTop + newBand), paint
        )
        // The bottom strip moves down by newBand minus the old band height. That is negative when
        // the band is squeezed, so the strip moves up.
        canvas.drawBitmap(
            source, Rect(0, bandBottom, w, source.height),
            Rect(0, bandTop + newBand, w, result.height), paint
        )
        bitmapResult = result
        bandView.invalidate()
    }

    /**
     * Shows the result fitted in the middle with the band's two lines; a drag near a line moves it.
     */
    private inner class BandView(context: Context) : View(context) {
        /**
         * drawMatrix maps result pixels to view pixels; inverse maps touches back into result
         * rows.
         */
        private val drawMatrix = Matrix()
        private val inverse = Matrix()
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeWidth = 2f * context.resources.displayMetrics.density
        }
        private val bandPaint = Paint().apply { color = Color.argb(50, 255, 255, 255) }
        private val touchSlop = 24f * context.resources.displayMetrics.density
        /**
         * 0: no line held, 1: top line, 2: bottom line.
         */
        private var dragLine = 0

        /**
         * Recomputed on every draw and touch, because the result's height changes with the band
         * and the factor. CENTER fits the whole result, keeping its aspect, and centres it.
         */
        private fun updateMatrix(result: Bitmap) {
            drawMatrix.setRectToRect(
                RectF(0f, 0f, result.width.toFloat(), result.height.toFloat()),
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
            // The band is outlined where it lies in the result: from bandTop down to bandTop plus
            // the stretched height, not the photo's bandBottom.
            val band = RectF(
                0f, bandTop.toFloat(), result.width.toFloat(),
                (bandTop + stretchedBandHeight()).toFloat()
            )
            drawMatrix.mapRect(band)
            canvas.drawRect(band, bandPaint)
            canvas.drawLine(band.left, band.top, band.right, band.top, linePaint)
            canvas.drawLine(band.left, band.bottom, band.right, band.bottom, linePaint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val result = bitmapResult ?: return false
            val source = bitmapSource ?: return false
            updateMatrix(result)
            val p = floatArrayOf(event.x, event.y)
            inverse.mapPoints(p)
            val y = p[1]
            // The bottom line's row in the result, which differs from bandBottom unless the factor
            // is 1.
            val bottomInResult = bandTop + stretchedBandHeight()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The matrix scales uniformly, so this is view pixels per result pixel; the
                    // distances below are compared with the 24 dp slop on screen.
                    val scale = drawMatrix.mapRadius(1f)
                    val toTop = abs(y - bandTop) * scale
                    val toBottom = abs(y - bottomInResult) * scale
                    // The nearer line within the slop is taken, and a tie goes to the top line.
                    // Returning false for a touch away from both lines lets the view drop the rest
                    // of that gesture.
                    dragLine = when {
                        min(toTop, toBottom) > touchSlop -> 0
                        toTop <= toBottom -> 1
                        else -> 2
                    }
                    return dragLine != 0
                }
                MotionEvent.ACTION_MOVE -> {
                    // Lines are kept in the photo's rows: above the band the result's rows are
                    // the photo's, inside it they are stretched by the factor.
                    if (dragLine == 1) {
                        // The top line must stay at least one row above bandBottom.
                        bandTop = y.roundToInt().coerceIn(0, bandBottom - 1)
                    } else if (dragLine == 2) {
                        // The touch lies in the stretched band, so its distance below bandTop is
                        // divided by the factor to get photo rows. Example: bandTop 300, factor
                        // 1.5, touch at result row 750 gives 300 + 450 / 1.5 = 600.
                        val row = bandTop + ((y - bandTop) / factor()).roundToInt()
                        // Keeps at least one row in the band and the line inside the photo.
                        bandBottom = row.coerceIn(bandTop + 1, source.height)
                    }
                    // Every move rebuilds the whole result bitmap.
                    updateResult()
                    return true
                }
                // Releases the held line; later moves then change nothing until a new down lands
                // near a line.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragLine = 0
            }
            return true
        }
    }
}
