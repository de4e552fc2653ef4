/*
 * Measures and draws multi-line text as a sticker. Its size comes from the widest line and the
 * line count, plus padding and stroke on every side, so a thicker outline grows the box. draw maps
 * the canvas through the sticker matrix, paints the optional rounded box, then each line: the
 * outline first and the fill over it, with the gradient only on the fill.
 */
package g3.magic.module.stickerview.customview.sticker

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout

/**
 * A text as a sticker: its lines set by [alignment], in [paint]'s colour, size and typeface, with
 * an optional outline, shadow, colour gradient and a rounded box behind it.
 */
class TextSticker(var text: String) : Sticker() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = Color.WHITE
        it.textSize = 64f
    }
    var alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
    var strokeWidth = 0f
    var strokeColor = Color.BLACK
    var shadowRadius = 0f
    var shadowDxDy = 0f
    var shadowColor = Color.BLACK
    var shader: Shader? = null
    /** The box behind the text: colour, opacity 0-255, corner radius, and padding left/right and top/bottom. */
    var backgroundColor = Color.TRANSPARENT
    var backgroundAlpha = 0
    var backgroundRadius = 0f
    var paddingWidth = 0f
    var paddingHeight = 0f

    /**
     * Split on each newline; an empty text still gives one empty line, so height is one line tall.
     */
    private val lines: List<String>
        get() = text.split("\n")

    private val lineHeight: Float
        get() = paint.fontMetrics.descent - paint.fontMetrics.ascent

    /**
     * The widest line in pixels; split never returns an empty list, so maxOf always has an item.
     */
    private val textWidth: Float
        get() = lines.maxOf { paint.measureText(it) }

    override val width: Int
        get() = maxOf(1, (textWidth + 2 * (paddingWidth + strokeWidth)).toInt())
    override val height: Int
        get() = maxOf(1, (lineHeight * lines.size + 2 * (paddingHeight + strokeWidth)).toInt())

    fun setTypeface(typeface: Typeface?, bold: Boolean, italic: Boolean) {
        val style = (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0)
        paint.typeface = Typeface.create(typeface ?: Typeface.DEFAULT, style)
        // a face without its own bold/italic cut is drawn thicker/slanted
        val got = paint.typeface.style
        paint.isFakeBoldText = bold && got and Typeface.BOLD == 0
        paint.textSkewX = if (italic && got and Typeface.ITALIC == 0) -0.25f else 0f
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        if (backgroundAlpha > 0 && Color.alpha(backgroundColor) > 0) {
            val box = Paint(Paint.ANTI_ALIAS_FLAG)
            box.color = backgroundColor
            // The colour's own alpha scaled by backgroundAlpha: colour alpha 255 with
            // backgroundAlpha 128 gives 128.
            box.alpha = Color.alpha(backgroundColor) * backgroundAlpha / 255
            canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), backgroundRadius, backgroundRadius, box)
        }
        val left = paddingWidth + strokeWidth
        val boxWidth = textWidth
        // The font's ascent is negative, so subtracting it puts the first baseline one ascent
        // below the top inset.
        var baseline = paddingHeight + strokeWidth - paint.fontMetrics.ascent
        for (line in lines) {
            val x = left + when (alignment) {
                // Centred example: a 120 px line in a 200 px box starts 40 px right of the inset.
                Layout.Alignment.ALIGN_CENTER -> (boxWidth - paint.measureText(line)) / 2
                Layout.Alignment.ALIGN_OPPOSITE -> boxWidth - paint.measureText(line)
                else -> 0f
            }
            if (strokeWidth > 0) {
                val stroke = Paint(paint)
                stroke.style = Paint.Style.STROKE
                // A stroke is centred on the glyph edge, so doubling leaves strokeWidth of outline
                // outside the glyph.
                stroke.strokeWidth = strokeWidth * 2
                stroke.strokeJoin = Paint.Join.ROUND
                stroke.color = strokeColor
                // The outline stays strokeColor; only the fill takes the gradient.
                stroke.shader = null
                // With an outline the shadow goes on it alone, not the fill. A radius of 0 removes
                // a shadow layer, so at least 0.1 is used.
                if (shadowDxDy > 0 || shadowRadius > 0) stroke.setShadowLayer(maxOf(shadowRadius, 0.1f), shadowDxDy, shadowDxDy, shadowColor)
                canvas.drawText(line, x, baseline, stroke)
            }
            val fill = Paint(paint)
            fill.shader = shader
            if (strokeWidth <= 0 && (shadowDxDy > 0 || shadowRadius > 0)) {
                fill.setShadowLayer(maxOf(shadowRadius, 0.1f), shadowDxDy, shadowDxDy, shadowColor)
            }
            canvas.drawText(line, x, baseline, fill)
            baseline += lineHeight
        }
        canvas.restore()
    }
}
