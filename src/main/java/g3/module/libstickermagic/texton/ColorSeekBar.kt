/*
 * A view that draws a horizontal rounded bar shaded through eight fixed colours, plus a ring thumb
 * at the last touch. Each down, move and up event clamps the touch x to the width and turns it
 * into a fraction. colorAt then blends the two neighbouring stops linearly, and the result is
 * reported to the listener. The drawn gradient and colorAt share COLORS, so the reported colour
 * matches the bar under the finger. The thumb stays hidden until the first touch.
 */
package g3.module.libstickermagic.texton

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A bar of colours, black through the hues to white; touching or sliding along it picks the colour under the finger. */
class ColorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var mOnColorChangeListener: OnColorChangeListener? = null
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.color = Color.WHITE
        it.strokeWidth = 2 * resources.displayMetrics.density
    }
    /**
     * -1 means no touch yet; onDraw skips the thumb while this is negative.
     */
    private var thumbX = -1f

    interface OnColorChangeListener {
        fun onColorChangeListener(color: Int)
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        mOnColorChangeListener = listener
    }

    /** The colour at [fraction] (0 = left end, 1 = right end) of the bar. */
    fun colorAt(fraction: Float): Int {
        // This maps the fraction into segment space, so with eight colours f spans 0 to 7. For
        // example, 0.5 gives f 3.5, i 3 and t 0.5, halfway from green to cyan: rgb(0, 255, 127),
        // because 127.5 is truncated.
        val f = fraction.coerceIn(0f, 1f) * (COLORS.size - 1)
        // Capping i at size minus 2 keeps i + 1 in range. At fraction 1, f is 7, i becomes 6 and t
        // is 1, so the result is exactly the last colour.
        val i = f.toInt().coerceAtMost(COLORS.size - 2)
        val t = f - i
        val a = COLORS[i]
        val b = COLORS[i + 1]
        return Color.rgb(
            (Color.red(a) + (Color.red(b) - Color.red(a)) * t).toInt(),
            (Color.green(a) + (Color.green(b) - Color.green(a)) * t).toInt(),
            (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0) return
        // The gradient is rebuilt on every draw so it always spans the current width.
        barPaint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, COLORS, null, Shader.TileMode.CLAMP)
        val r = height / 4f
        // The bar fills the middle half of the height. A corner radius of a quarter of the height
        // makes both ends fully round.
        canvas.drawRoundRect(RectF(0f, height / 4f, width.toFloat(), height * 3 / 4f), r, r, barPaint)
        // The ring radius is reduced by the stroke width so the stroke stays inside the view's
        // height.
        if (thumbX >= 0) canvas.drawCircle(thumbX, height / 2f, height / 2f - thumbPaint.strokeWidth, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (width <= 0) return true
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                thumbX = event.x.coerceIn(0f, width.toFloat())
                mOnColorChangeListener?.onColorChangeListener(colorAt(thumbX / width))
                invalidate()
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true
    }

    companion object {
        private val COLORS = intArrayOf(
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
        )
    }
}
