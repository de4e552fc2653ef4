/*
 * Draws a bitmap through the sticker matrix at a fixed opacity; width and height are the bitmap's,
 * so bounds and hit tests follow it.
 */
package g3.magic.module.stickerview.customview.sticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/** A picture sticker drawn at [alpha] (0-255). */
class BitmapSticker(val bitmap: Bitmap, alpha: Int) : Sticker() {
    /**
     * Bitmap filtering smooths the picture when the matrix scales or turns it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).also { it.alpha = alpha }

    override val width: Int
        get() = bitmap.width
    override val height: Int
        get() = bitmap.height

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, matrix, paint)
    }
}
