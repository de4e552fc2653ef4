package g3.module.slimmagic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import g3.editor.R
import kotlin.math.max
import kotlin.math.min

/**
 * Slim: each drag over the photo pushes the pixels under the brush the way the finger moves (a
 * local warp that fades to nothing at the brush edge), so dragging a contour inwards narrows it.
 * The seekbar sets the brush size. Apply hands the warped copy back; close hands back nothing.
 */
class SlimMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SlimListener {
        fun onApplyTone(bitmap: Bitmap)

        fun onCloseTone()
    }

    private var slimListener: SlimListener? = null
    private var bitmapWork: Bitmap? = null
    private var pixels = IntArray(0)
    private val imageView = WarpView(context)
    private val seekBar: SeekBar

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_slim_magic, this, true)
        findViewById<FrameLayout>(R.id.flSlimImage).addView(
            imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        seekBar = findViewById(R.id.sbSlimSize)
        findViewById<ImageView>(R.id.ivCloseSlim).setOnClickListener { slimListener?.onCloseTone() }
        findViewById<ImageView>(R.id.ivApplySlim).setOnClickListener {
            bitmapWork?.let { slimListener?.onApplyTone(it.copy(Bitmap.Config.ARGB_8888, false)) }
        }
    }

    fun setBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            bitmapWork = null
            pixels = IntArray(0)
        } else {
            val work = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            pixels = IntArray(work.width * work.height)
            work.getPixels(pixels, 0, work.width, 0, 0, work.width, work.height)
            bitmapWork = work
        }
        imageView.requestLayout()
        imageView.invalidate()
    }

    fun setSlimListener(listener: SlimListener) {
        slimListener = listener
    }

    // Brush radius in bitmap pixels: 5% to 55% of the longer side.
    private fun brushRadius(work: Bitmap): Float =
        max(work.width, work.height) * (seekBar.progress + 5) / 200f

    /**
     * Pushes the pixels around (cx, cy) by (dx, dy): a pixel at distance d from the centre moves by
     * ((r²-d²)/(r²-d²+|m|²))² of the move, so the centre follows the finger and the edge stays put.
     */
    private fun warp(cx: Float, cy: Float, dx: Float, dy: Float) {
        val work = bitmapWork ?: return
        val w = work.width
        val h = work.height
        val r = brushRadius(work)
        val r2 = r * r
        val m2 = dx * dx + dy * dy
        if (m2 == 0f) return
        val source = pixels.copyOf()
        val x0 = max(0, (cx - r).toInt())
        val x1 = min(w - 1, (cx + r).toInt() + 1)
        val y0 = max(0, (cy - r).toInt())
        val y1 = min(h - 1, (cy + r).toInt() + 1)
        for (y in y0..y1) {
            for (x in x0..x1) {
                val d2 = (x - cx) * (x - cx) + (y - cy) * (y - cy)
                if (d2 >= r2) continue
                val f = (r2 - d2) / (r2 - d2 + m2)
                val k = f * f
                pixels[y * w + x] = sample(source, w, h, x - k * dx, y - k * dy)
            }
        }
        work.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    // Bilinear sample of the source, clamped to its edges.
    private fun sample(source: IntArray, w: Int, h: Int, fx: Float, fy: Float): Int {
        val x = min(max(fx, 0f), (w - 1).toFloat())
        val y = min(max(fy, 0f), (h - 1).toFloat())
        val xi = x.toInt()
        val yi = y.toInt()
        val xn = min(xi + 1, w - 1)
        val yn = min(yi + 1, h - 1)
        val ax = x - xi
        val ay = y - yi
        val c00 = source[yi * w + xi]
        val c10 = source[yi * w + xn]
        val c01 = source[yn * w + xi]
        val c11 = source[yn * w + xn]
        var result = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val top = ((c00 shr shift) and 0xff) * (1 - ax) + ((c10 shr shift) and 0xff) * ax
            val bottom = ((c01 shr shift) and 0xff) * (1 - ax) + ((c11 shr shift) and 0xff) * ax
            val v = (top * (1 - ay) + bottom * ay + 0.5f).toInt().coerceIn(0, 255)
            result = result or (v shl shift)
        }
        return result
    }

    /**
     * Shows the working bitmap fitted in the middle and turns drags into warps in bitmap pixels.
     */
    private inner class WarpView(context: Context) : View(context) {
        private val drawMatrix = Matrix()
        private val inverse = Matrix()
        private var lastX = 0f
        private var lastY = 0f

        private fun updateMatrix(work: Bitmap) {
            drawMatrix.setRectToRect(
                RectF(0f, 0f, work.width.toFloat(), work.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
            drawMatrix.invert(inverse)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val work = bitmapWork ?: return
            updateMatrix(work)
            canvas.drawBitmap(work, drawMatrix, null)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val work = bitmapWork ?: return false
            updateMatrix(work)
            val p = floatArrayOf(event.x, event.y)
            inverse.mapPoints(p)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = p[0]
                    lastY = p[1]
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    warp(lastX, lastY, p[0] - lastX, p[1] - lastY)
                    lastX = p[0]
                    lastY = p[1]
                    invalidate()
                }
            }
            return true
        }
    }
}
