/*
 * A custom view that draws a background bitmap and, over it, a second bitmap that shows only where
 * a movable shape mask is opaque. Callers run setSizeView first, which fits the view to an aspect
 * ratio. setBitmapOrigin then scales both backgrounds to that size, and a shape is set after that.
 * changeBlurValue replaces the under layer with a blurred copy of the over layer. Touch gestures
 * drag, pinch-scale and rotate the shape through currentMatrixElement, which onDraw reads on every
 * frame. saveBitmapShape builds the same result on bitmaps the caller passes in.
 */
package g3.magic.module.focus.view.shape

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.magic.module.focus.apputils.FocusAppUtils
import g3.magic.module.focus.apputils.ZoomImageUtil
import kotlin.math.roundToInt

class FocusShapeView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var mBitmapShape: Bitmap? = null
    private var mBitmapBgOver: Bitmap? = null
    private var mBitmapBgUnder: Bitmap? = null
    /**
     * Holds NONE, DRAG or ZOOM. The touch handlers set it and onActionMove reads it to pick the
     * transform.
     */
    private var mModeView = 0
    private val mPaintShape = Paint()
    private var mOldDist = 1f
    private val mMidPoint = PointF()//midpoint between the two touch points
    /**
     * The transform applied to mBitmapShape when it is drawn. savedMatrixElement is a snapshot
     * taken when a gesture starts, so each move rebuilds the transform from that snapshot instead
     * of adding up deltas.
     */
    private var currentMatrixElement = Matrix()
    private var savedMatrixElement = Matrix()
    private var startX = 0f
    private var startY = 0f
    private var mWidthNew = 0
    private var mHeightNew = 0
    private var mRatio = 0f
    private var rotate = 0f
    private var newRot = 0f
    private var xNew = 0f
    private var yNew = 0f
    private var lastEvent: FloatArray? = null

    /**
     * Fits the largest box with width divided by height equal to ratio inside the given space. For
     * example, 1080x1920 with ratio 0.75 gives 1080/0.75 = 1440, which is less than 1920, so the
     * box is 1080x1440. A 1000x400 space with ratio 2 gives 500, which is not less than 400, so
     * the box is 800x400.
     */
    fun setSizeView(widthView: Int, heightView: Int, ratio: Float) {
        mRatio = ratio
        if (widthView.toFloat() / ratio < heightView.toFloat()) {
            mWidthNew = widthView
            mHeightNew = (widthView.toFloat() / ratio).roundToInt()
        } else {
            mHeightNew = heightView
            mWidthNew = (heightView.toFloat() * ratio).roundToInt()
        }
        // Makes onMeasure apply the new exact size.
        requestLayout()
    }

    /**
     * Both layers are resized to the size from setSizeView, so that call must come first. Nothing
     * changes when the under bitmap is null.
     */
    fun setBitmapOrigin(bmBGUnder: Bitmap?, bmBgOver: Bitmap?) {
        if (bmBGUnder != null) {
            mBitmapBgUnder = FocusAppUtils.getResizedBitmap(bmBGUnder, mWidthNew, mHeightNew)
            mBitmapBgOver = FocusAppUtils.getResizedBitmap(bmBgOver, mWidthNew, mHeightNew)
            post { invalidate() }
        }
    }

    fun changeBlurValue(value: Int) {
        if (mBitmapBgUnder != null) {
            // The blur always starts from the over layer, so repeated calls replace the blur
            // rather than stack it. The over layer stays sharp and is what shows through the
            // shape.
            mBitmapBgUnder=  FocusAppUtils.blurBitmap(context, mBitmapBgOver!!, value)
        }
        invalidate()
    }

    fun setBitmapShape(bmShape: Bitmap?) {
        mBitmapShape = bmShape
        invalidate()
    }

    fun setBitmapShapePeople(bitmapPeople: Bitmap) {
        // Unlike setBitmapShape, this scales the mask to the view size first.
        mBitmapShape = FocusAppUtils.getResizedBitmap(bitmapPeople, mWidthNew, mHeightNew)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A ratio of 0 means setSizeView has not run yet, so normal measuring applies.
        if (mRatio != 0f) {
            val width = MeasureSpec.makeMeasureSpec(mWidthNew, MeasureSpec.EXACTLY)
            val height = MeasureSpec.makeMeasureSpec(mHeightNew, MeasureSpec.EXACTLY)
            super.onMeasure(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mBitmapBgUnder != null) {
            canvas!!.drawBitmap(mBitmapBgUnder!!, 0f, 0f, null)
        }
        if (mBitmapShape != null) {
            drawShape(canvas)
        }
    }

    private fun drawShape(canvas: Canvas?) {
        if (mBitmapBgOver != null) {
            val bitmapIn = getBitmapIn(mBitmapBgOver!!)
            canvas?.drawBitmap(bitmapIn, 0f, 0f, mPaintShape)
        }
    }

    /**
     * Draws the over bitmap, then draws the transformed shape with DST_IN. DST_IN keeps the
     * destination pixels only where the shape has alpha, scaled by that alpha. Each call allocates
     * two full-size bitmaps, and this runs on every draw.
     */
    private fun getBitmapIn(bmOver: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(bmOver.width, bmOver.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        canvas.drawBitmap(bmOver, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(getBitmapShape(bmOver), 0f, 0f, paint)
        return bitmap
    }

    /**
     * Renders the shape through the current matrix onto a transparent bitmap the size of bmOver.
     * Areas the shape does not cover stay transparent, so DST_IN cuts them away.
     */
    private fun getBitmapShape(bmOver: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(bmOver.width, bmOver.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        canvas.drawBitmap(mBitmapShape!!, currentMatrixElement, paint)
        return bitmap
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Masking with 0xFF removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        when (event!!.action and 0xFF) {
            MotionEvent.ACTION_DOWN -> onActionDown(event)
            MotionEvent.ACTION_UP -> invalidate()
            MotionEvent.ACTION_POINTER_DOWN -> {
                actionPointerDown(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting any finger ends both drag and zoom. The shape stays still until a new
                // ACTION_DOWN.
                mModeView = NONE
                lastEvent = null
            }
            MotionEvent.ACTION_MOVE -> onActionMove(event)
            else -> return false
        }
        return true
    }

    private fun onActionDown(event: MotionEvent) {
        startX = event.x
        startY = event.y
        // Moves are applied relative to the transform at touch start.
        savedMatrixElement.set(currentMatrixElement)
        mModeView = DRAG
    }

    private fun actionPointerDown(event: MotionEvent) {
        mOldDist = ZoomImageUtil.spacing(event)
        // When the finger spacing is 10 or less, zoom is not entered and the mode stays DRAG.
        if (mOldDist > 10f) {
            savedMatrixElement.set(currentMatrixElement)
            ZoomImageUtil.midPoint(mMidPoint, event)
            mModeView = ZOOM
        }
        // lastEvent only marks that a second pointer's start was captured. onActionMove checks it
        // before rotating.
        lastEvent = FloatArray(4)
        lastEvent!![0] = event.getX(0)
        lastEvent!![1] = event.getX(1)
        lastEvent!![2] = event.getY(0)
        lastEvent!![3] = event.getY(1)
        // This is the baseline angle. Each move rotates by the current angle minus this baseline.
        rotate = ZoomImageUtil.rotation(event)
    }

    private fun onActionMove(event: MotionEvent) {
        // The offset is measured from the first pointer's start position. It is used only in DRAG.
        xNew = event.x - startX
        yNew = event.y - startY
        if (mModeView == DRAG) {
            currentMatrixElement.set(savedMatrixElement)
            currentMatrixElement.postTranslate(xNew, yNew)
        }
        if (mModeView == ZOOM) {
            val newDist = ZoomImageUtil.spacing(event)
            if (newDist > 10f) {
                currentMatrixElement.set(savedMatrixElement)
                // For example, a spacing of 200 at pointer-down and 300 now gives a scale of 1.5
                // about the midpoint. A spacing of 15 now gives 0.075, which is clamped to 0.1.
                var scale = newDist / mOldDist
                if (scale < LIMIT_ZOOM_OUT) {
                    scale = LIMIT_ZOOM_OUT
                }
                currentMatrixElement.postScale(scale, scale, mMidPoint.x, mMidPoint.y)
            }
            // Rotation is added after the scale, about the same midpoint.
            if (lastEvent != null && event.pointerCount >= 2) {
                newRot = ZoomImageUtil.rotation(event)
                val r = newRot - rotate
                currentMatrixElement.postRotate(r, mMidPoint.x, mMidPoint.y)
            }
        }
        invalidate()
    }

    /**
     * Returns null when either bitmap is missing. Otherwise it draws bmUnder, then the masked
     * bmOver, at bmUnder's size.
     */
    fun saveBitmapShape(bmUnder: Bitmap?, bmOver: Bitmap?): Bitmap? {
        if (bmUnder == null || bmOver == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(bmUnder.width, bmUnder.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        canvas.drawBitmap(bmUnder, 0f, 0f, null)
        val bitmapShapeMask = maskBitmapShapeToOrigin(bmOver)
        if (bitmapShapeMask != null) {
            canvas.drawBitmap(bitmapShapeMask, 0f, 0f, paint)
        }
        return bitmap
    }

    private fun maskBitmapShapeToOrigin(bmOver: Bitmap?): Bitmap? {
        if (bmOver == null || mBitmapShape == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(bmOver.width, bmOver.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        canvas.drawBitmap(bmOver, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // The shape is rendered at view size, taken from mBitmapBgOver, so setBitmapOrigin must
        // have run. It is then stretched to bmOver's size, so the on-screen placement maps
        // proportionally. For example, with a view of 1080 wide and bmOver of 2160 wide, a shape
        // at x=100 lands at x=200.
        val bitmapShapeResize = FocusAppUtils.getResizedBitmap(getBitmapShape(mBitmapBgOver!!), bmOver.width, bmOver.height)
        canvas.drawBitmap(bitmapShapeResize!!, 0f, 0f, paint)
        return bitmap
    }

    companion object {
        const val NONE = 0
        const val DRAG = 1
        const val ZOOM = 2
        /**
         * The smallest pinch scale allowed, relative to the transform at gesture start.
         */
        const val LIMIT_ZOOM_OUT = 0.1f
    }
}
