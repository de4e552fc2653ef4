package g3.module.backgroundchanger.reskin.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The emoji pattern of the emoji screen: the tile repeated over the whole view, scaled by its size value (50 is the
 * tile's own size, each step 1 %), turned by its rotation and drawn at its alpha, about the view's centre.
 */
class CustomBGEmojiView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var size = 50
    private var rotate = 0
    private var alphaTile = 255
    private var tile: Bitmap? = null

    val widthView: Int
        get() = width

    val heightView: Int
        get() = height

    fun tileChange(size: Int, rotate: Int, alpha: Int, bitmap: Bitmap) {
        this.size = size
        this.rotate = rotate
        this.alphaTile = alpha
        this.tile = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = tile ?: return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        paint.alpha = alphaTile
        val scale = 1 + (size - 50) / 100f
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.save()
        canvas.scale(scale, scale, w / 2, h / 2)
        canvas.rotate(rotate.toFloat(), w / 2, h / 2)
        canvas.drawRect(-w * 2, -h * 2, w * 4, h * 4, paint)
        canvas.restore()
    }
}
