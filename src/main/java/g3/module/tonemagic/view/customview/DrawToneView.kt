package g3.module.tonemagic.view.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * Shows the photo with a tone image laid over it. The tone is stretched over the whole photo and
 * blended in overlay mode; its strength is the seek bar's 0..100, 30 at start as ToneView's label.
 */
class DrawToneView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var bitmapOrigin: Bitmap? = null
    private var bitmapTone: Bitmap? = null
    private var alphaTone = 30
    private var maxWidth = 0
    private var maxHeight = 0

    private val paintPhoto = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setSizeMaxView(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
        invalidate()
    }

    /**
     * Sizes the view to the largest width / height = ratio that fits the size given to
     * setSizeMaxView.
     */
    fun setRatio(ratio: Float) {
        if (maxWidth <= 0 || maxHeight <= 0 || ratio <= 0f) return
        var width = maxWidth
        var height = (maxWidth / ratio).toInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (maxHeight * ratio).toInt()
        }
        layoutParams?.let {
            it.width = width
            it.height = height
            layoutParams = it
        }
    }

    /**
     * Null takes the tone off.
     */
    fun setBitmapTone(tone: Bitmap?) {
        bitmapTone = tone
        invalidate()
    }

    fun setAlpha(alpha: Int) {
        alphaTone = alpha
        invalidate()
    }

    /**
     * The photo at its own size with the tone applied as shown.
     */
    fun getBitmap(): Bitmap {
        val origin = bitmapOrigin!!
        val result = Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
        drawTone(Canvas(result), origin, Rect(0, 0, origin.width, origin.height))
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val origin = bitmapOrigin ?: return
        drawTone(canvas, origin, Rect(0, 0, width, height))
    }

    private fun drawTone(canvas: Canvas, origin: Bitmap, dst: Rect) {
        canvas.drawBitmap(origin, null, dst, paintPhoto)
        val tone = bitmapTone ?: return
        val paintTone = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paintTone.xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
        paintTone.alpha = (alphaTone * 2.55f).toInt().coerceIn(0, 255)
        canvas.drawBitmap(tone, null, dst, paintTone)
    }
}
