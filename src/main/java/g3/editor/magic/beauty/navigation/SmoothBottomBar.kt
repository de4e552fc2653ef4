package g3.editor.magic.beauty.navigation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import g3.editor.R

/**
 * Bottom tab bar: one title per tab, laid out in equal widths, the active one on a rounded
 * indicator. The titles come from the string array of android:entries. A tap on another tab makes
 * it active and reports its index (0 for the first) to the listener; a tap on the active tab does
 * nothing.
 */
class SmoothBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val items = ArrayList<String>()
    private var activeItem = 0
    private var onItemSelected: ((Int) -> Unit)? = null

    private val rectIndicator = RectF()
    private val paintIndicator = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_select_magic)
    }
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries))
        a.getTextArray(0)?.forEach { items.add(it.toString()) }
        a.recycle()
    }

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val itemWidth = width.toFloat() / items.size
        val margin = 6 * resources.displayMetrics.density
        rectIndicator.set(
            itemWidth * activeItem + margin,
            margin,
            itemWidth * (activeItem + 1) - margin,
            height - margin
        )
        canvas.drawRoundRect(rectIndicator, height / 2f, height / 2f, paintIndicator)
        val textY = height / 2f - (paintText.descent() + paintText.ascent()) / 2
        for (i in items.indices) {
            paintText.color = ContextCompat.getColor(
                context,
                if (i == activeItem) android.R.color.white else R.color.color_undelect
            )
            canvas.drawText(items[i], itemWidth * i + itemWidth / 2, textY, paintText)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && items.isNotEmpty()) {
            val index = (event.x / (width.toFloat() / items.size)).toInt()
                .coerceIn(0, items.size - 1)
            if (index != activeItem) {
                activeItem = index
                invalidate()
                onItemSelected?.invoke(index)
            }
            performClick()
        }
        return true
    }
}
