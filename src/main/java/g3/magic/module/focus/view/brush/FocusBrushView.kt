/*
 * setSizeView must come first: it fits the photo ratio into the view and creates the mask at that
 * size, and until the mask exists setBitmapOrigin, setBitmapShapePeople and touches do nothing.
 * Touches draw lines on the mask in view pixels. onDraw lays the over photo, cut to the mask's
 * alpha with DST_IN, on top of the under photo. saveBitmapBrush does the same at full size and
 * stretches the mask to fit.
 */
package g3.magic.module.focus.view.brush

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.magic.module.focus.apputils.FocusAppUtils
import kotlin.math.roundToInt

/**
 * Focus by brush: the blurred photo (under) is drawn full-size and the sharp photo (over) shows through a mask. The
 * mask starts as the cut-out person; "BRUSH" strokes add to it, "CLEAR" strokes wipe it.
 */
class FocusBrushView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var mBitmapBgUnder: Bitmap? = null
    private var mBitmapBgOver: Bitmap? = null
    private var mMask: Bitmap? = null
    private var mMaskCanvas: Canvas? = null
    private var mWidthNew = 0
    private var mHeightNew = 0
    private var mRatio = 0f
    private var mState = "BRUSH"
    /**
     * Snapshots of the mask, one per touch-down; only clearListSave empties the list, so it grows
     * by one bitmap of mask size per stroke.
     */
    private val mListSave = ArrayList<Bitmap>()
    private var mLastX = 0f
    private var mLastY = 0f
    private val mPaintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setSizeView(widthView: Int, heightView: Int, ratio: Float) {
        mRatio = ratio
        // ratio is width over height. Example: a 1080 x 1920 view with ratio 0.75 gives 1440 <
        // 1920, so 1080 x 1440; with ratio 0.5 it gives 2160, so 960 x 1920.
        if (widthView.toFloat() / ratio < heightView.toFloat()) {
            mWidthNew = widthView
            mHeightNew = (widthView.toFloat() / ratio).roundToInt()
        } else {
            mHeightNew = heightView
            mWidthNew = (heightView.toFloat() * ratio).roundToInt()
        }
        // The mask is made again, empty, on every call, so anything drawn on it is lost; sizes are
        // raised to at least 1 because createBitmap rejects 0.
        mMask = Bitmap.createBitmap(maxOf(mWidthNew, 1), maxOf(mHeightNew, 1), Bitmap.Config.ARGB_8888)
        mMaskCanvas = Canvas(mMask!!)
        requestLayout()
    }

    fun setStrokeWidthDefault(size: Int) {
        mPaintStroke.strokeWidth = size.toFloat()
    }

    /** "BRUSH" paints the sharp photo back, "CLEAR" blurs again. */
    fun setStateBrush(state: String) {
        mState = state
    }

    fun setBitmapOrigin(bmUnder: Bitmap?, bmOver: Bitmap?) {
        // Both photos are scaled to the mask size so that they line up with it pixel for pixel;
        // with a null over photo, onDraw shows only the under one.
        if (bmUnder == null || mMask == null) return
        mBitmapBgUnder = FocusAppUtils.getResizedBitmap(bmUnder, mWidthNew, mHeightNew)
        mBitmapBgOver = FocusAppUtils.getResizedBitmap(bmOver, mWidthNew, mHeightNew)
        invalidate()
    }

    /** The cut-out person (transparent elsewhere) becomes the mask: the person stays sharp. */
    fun setBitmapShapePeople(bitmapPeople: Bitmap) {
        val mask = mMask ?: return
        mask.eraseColor(Color.TRANSPARENT)
        // The person is stretched to the mask size; only its alpha counts, and its opaque pixels
        // keep the sharp photo.
        mMaskCanvas!!.drawBitmap(bitmapPeople, null, Rect(0, 0, mask.width, mask.height), null)
        invalidate()
    }

    fun changeBlurValue(value: Int) {
        if (mBitmapBgUnder != null) {
            // The blur is always made from the sharp over photo, so repeated calls don't stack;
            // value 0 gives an unblurred copy.
            mBitmapBgUnder = FocusAppUtils.blurBitmap(context, mBitmapBgOver!!, value)
        }
        invalidate()
    }

    /** Forgets the strokes kept since the last apply. */
    fun clearListSave() {
        mListSave.clear()
    }

    /** The full-size result: [bmUnder] with [bmOver] shown where the mask is; null if either is null. */
    fun saveBitmapBrush(bmUnder: Bitmap?, bmOver: Bitmap?): Bitmap? {
        if (bmUnder == null || bmOver == null) return null
        val bitmap = Bitmap.createBitmap(bmUnder.width, bmUnder.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bmUnder, 0f, 0f, null)
        // With no mask the result is just the under photo.
        mMask?.let { canvas.drawBitmap(maskOver(bmOver, it), 0f, 0f, null) }
        return bitmap
    }

    private fun maskOver(bmOver: Bitmap, mask: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(bmOver.width, bmOver.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bmOver, 0f, 0f, null)
        val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
        // DST_IN keeps the over photo only where the mask has alpha, scaled by that alpha.
        canvas.drawBitmap(mask, null, Rect(0, 0, bmOver.width, bmOver.height), paint)
        return bitmap
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mRatio != 0f) {
            // Once a ratio is set the view takes exactly the fitted size, whatever the parent
            // offers.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(mWidthNew, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeightNew, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mBitmapBgUnder?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        val over = mBitmapBgOver ?: return
        // A new masked bitmap is built on every draw.
        mMask?.let { canvas.drawBitmap(maskOver(over, it), 0f, 0f, null) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val maskCanvas = mMaskCanvas ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The snapshot holds the mask as it was before this stroke.
                mListSave.add(mMask!!.copy(Bitmap.Config.ARGB_8888, false))
                mLastX = event.x
                // The start point is set before the first segment, so a tap draws a zero-length
                // line, which the round cap turns into a dot.
                mLastY = event.y
                stroke(maskCanvas, event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> stroke(maskCanvas, event.x, event.y)
        }
        // Every event is consumed so that the view keeps getting the MOVE events of the gesture.
        return true
    }

    private fun stroke(canvas: Canvas, x: Float, y: Float) {
        // In "CLEAR" the stroke wipes the mask to transparent; any other state paints opaque
        // black, which DST_IN treats as fully sharp.
        mPaintStroke.xfermode = if (mState == "CLEAR") PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
        canvas.drawLine(mLastX, mLastY, x, y, mPaintStroke)
        mLastX = x
        mLastY = y
        invalidate()
    }
}
