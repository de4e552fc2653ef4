package g3.magic.module.doubleexposure.view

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
 * The double-exposure canvas: the photo with a second image blended over it (a PorterDuff mode at
 * an opacity of 0..100), over the whole photo or only over the person (the cut-out's opaque part).
 */
class DeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapPeople: Bitmap? = null
    private var mBitmapFilter: Bitmap? = null
    private var mMode = PorterDuff.Mode.SCREEN
    private var mOpacity = 100
    private var mApplyBody = false
    private var mWidthView = 0
    private var mHeightView = 0

    // The blend at the view's size, made again whenever a setting changes.
    private var mBitmapPreview: Bitmap? = null
    private val mPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setBitmapOrigin(bitmap: Bitmap) {
        mBitmapOrigin = bitmap
        update()
    }

    fun setBitmapPeople(bitmap: Bitmap?) {
        mBitmapPeople = bitmap
        update()
    }

    fun setApplyBody(applyBody: Boolean) {
        mApplyBody = applyBody
        update()
    }

    fun setNewFilterBitmap(bitmap: Bitmap) {
        mBitmapFilter = bitmap
        update()
    }

    fun setNullFilterBitmap() {
        mBitmapFilter = null
        update()
    }

    fun setOpacityFilterBitmap(opacity: Int) {
        mOpacity = opacity.coerceIn(0, 100)
        update()
    }

    fun setPorterDuffModeFilterBitmap(mode: PorterDuff.Mode) {
        mMode = mode
        update()
    }

    fun setSizeFilterView(width: Int, height: Int) {
        mWidthView = width
        mHeightView = height
        requestLayout()
        update()
    }

    /** The blend at the photo's own size. */
    fun saveBitmapWidthFilter(): Bitmap {
        val origin = mBitmapOrigin!!
        return compose(origin.width, origin.height)
    }

    private fun update() {
        val origin = mBitmapOrigin
        mBitmapPreview = if (origin != null && mWidthView > 0 && mHeightView > 0) {
            compose(mWidthView, mHeightView)
        } else {
            null
        }
        invalidate()
    }

    private fun compose(width: Int, height: Int): Bitmap {
        val dst = Rect(0, 0, width, height)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawBitmap(mBitmapOrigin!!, null, dst, mPaint)
        val filter = mBitmapFilter ?: return out
        if (mOpacity == 0) return out

        // The photo blended with the second image at full strength...
        val layer = out.copy(Bitmap.Config.ARGB_8888, true)
        val canvasLayer = Canvas(layer)
        val paintMode = Paint(Paint.FILTER_BITMAP_FLAG)
        paintMode.xfermode = PorterDuffXfermode(mMode)
        canvasLayer.drawBitmap(filter, centerCrop(filter, width, height), dst, paintMode)
        // ...kept only on the person when asked to and the person is known...
        val people = mBitmapPeople
        if (mApplyBody && people != null) {
            val paintMask = Paint(Paint.FILTER_BITMAP_FLAG)
            paintMask.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvasLayer.drawBitmap(people, null, dst, paintMask)
        }
        // ...and laid over the photo at the chosen opacity.
        val paintAlpha = Paint(Paint.FILTER_BITMAP_FLAG)
        paintAlpha.alpha = mOpacity * 255 / 100
        canvas.drawBitmap(layer, 0f, 0f, paintAlpha)
        return out
    }

    // The part of the image that fills width x height without stretching, centred.
    private fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Rect {
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = (width / scale).toInt().coerceIn(1, bitmap.width)
        val h = (height / scale).toInt().coerceIn(1, bitmap.height)
        val left = (bitmap.width - w) / 2
        val top = (bitmap.height - h) / 2
        return Rect(left, top, left + w, top + h)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mWidthView > 0 && mHeightView > 0) {
            setMeasuredDimension(mWidthView, mHeightView)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mBitmapPreview?.let { canvas.drawBitmap(it, 0f, 0f, mPaint) }
    }
}
