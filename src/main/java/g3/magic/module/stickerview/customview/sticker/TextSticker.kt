package g3.magic.module.stickerview.customview.sticker

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** A line of text as a sticker. */
class TextSticker(var text: String) : Sticker() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = Color.WHITE
        it.textSize = 64f
    }

    override val width: Int
        get() = maxOf(1, paint.measureText(text).toInt())
    override val height: Int
        get() = maxOf(1, (paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt())

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        canvas.drawText(text, 0f, -paint.fontMetrics.ascent, paint)
        canvas.restore()
    }
}
