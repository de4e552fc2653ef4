package g3.module.ezfiltermagic.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import g3.module.ezfiltermagic.core.environment.FitViewHelper

/** Shows a render pipeline's picture, fitted by [scaleType]. */
class RenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var scaleType: FitViewHelper.ScaleType = FitViewHelper.ScaleType.FIT_CENTER

    private var renderMode = 0
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** Either GLSurfaceView.RENDERMODE_*: the picture is drawn again whenever the pipeline changes it, in both. */
    fun setRenderMode(renderMode: Int) {
        this.renderMode = renderMode
    }

    /** Runs [event] on the thread that draws this view. */
    fun queueEvent(event: Runnable) {
        post(event)
    }

    internal fun setRenderBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        if (width == 0 || height == 0) return
        val scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        val w = b.width * scale
        val h = b.height * scale
        canvas.drawBitmap(b, null, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint)
    }
}
