/*
 * Composites a background image, a cut-out image and two spiral layers (back and front), and lets
 * the user drag, pinch-scale and rotate both spiral layers together by touch. Every incoming
 * bitmap is resized by getScale to fit withView × heightView while keeping its aspect ratio, so
 * setSizeView has to run before any of the set*Bitmap calls. Layers are painted bottom to top as
 * background, back spiral, cut image, front spiral, which places the cut image between the two
 * spiral halves. Both spiral layers share matrixElement, and touch handling rebuilds it from the
 * savedElement snapshot on each move. genBitmapBg paints the same stack into a new bitmap.
 */
package g3.module.libspiralmagic.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Pair
import android.view.MotionEvent
import android.view.View

class TouchView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    /**
     * Holds NONE, DRAG or ZOOM. ACTION_DOWN sets DRAG, a second finger at least 10 units away sets
     * ZOOM, and ACTION_POINTER_UP clears it to NONE.
     */
    private var modeView: Int = NONE
    private var heightView: Float = 0f
    private var withView: Float = 0f

    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapCut: Bitmap? = null
    private var bitmapFront: Bitmap? = null
    private var bitmapBack: Bitmap? = null

    /**
     * One transform shared by the front and back spiral bitmaps, so both always move, scale and
     * rotate as a unit.
     */
    private var matrixElement: Matrix

    private var touchStartX: Float = 0f
    private var touchStartY: Float = 0f
    private var dx: Float = 0f
    private var dy: Float = 0f
    private var mid: PointF = PointF()
    private var oldDist: Float = 1f
    private var startRotation: Float = 0f
    private var newRot: Float = 0f
    /**
     * Copy of matrixElement taken when a gesture starts; each move restarts from this copy so
     * deltas are measured from the gesture start instead of piling up per event.
     */
    private var savedElement: Matrix = Matrix()
    /**
     * Positions of the first two pointers; onActionMove only checks that it is non-null, which
     * lets rotation run only after a second finger has gone down.
     */
    private var lastEvent: FloatArray? = null
    private var mCheckShowSpiral: Boolean = true
    private var newWidth = 0
    private var newHeight = 0
    private var ratio = 0F
    /**
     * Set size of view
     * @param with: size with view
     * @param height: size height view
     */
    fun setSizeView(with: Float, height: Float) {
        // These values are read by getScale and by the vertical centering offsets at the moment
        // each bitmap is set, so bitmaps set earlier keep their old size.
        this.withView = with
        this.heightView = height
        requestLayout()
    }

    init {
        matrixElement = Matrix()
        matrixElement.setTranslate(0f,0f)
    }

    companion object{
        const val NONE: Int = 0
        const val DRAG: Int = 1
        const val ZOOM: Int = 2
        const val LIMIT_ZOOM_OUT: Float = 0.1f
    }

    /**
     * Set image backround to view, image cut to view
     * @param bitmapBg: image bacground
     * @param bitmapCut: Image cut place to bacground view
     */
    fun setBitmap(bitmapBg: Bitmap, bitmapCut: Bitmap, onSuccess: (withView: Int, heightView: Int) -> Unit) {
        //set image to image origin view
        mBitmapOrigin =
            getResizedBitmap(
                bitmapBg,
                getScale(bitmapBg.width.toFloat(), bitmapBg.height.toFloat()).first.toInt(),
                getScale(bitmapBg.width.toFloat(), bitmapBg.height.toFloat()).second.toInt()
            )
        mBitmapCut = getResizedBitmap(
            bitmapCut,
            getScale(bitmapCut.width.toFloat(), bitmapCut.height.toFloat()).first.toInt(),
            getScale(bitmapCut.width.toFloat(), bitmapCut.height.toFloat()).second.toInt()
        )
        /**
         * callback width and height of the scaled background image
         */
        onSuccess(
            getScale(bitmapBg.width.toFloat(), bitmapBg.height.toFloat()).first.toInt(),
            getScale(bitmapBg.width.toFloat(), bitmapBg.height.toFloat()).second.toInt()
        )
    }

    /**
     * Set front spiral image to view
     * @param bitmapFront: image set to front view
     */
    fun setFrontBitmap(bitmapFront: Bitmap) {
        this.bitmapFront = getResizedBitmap(
            bitmapFront,
            getScale(bitmapFront.width.toFloat(),
                bitmapFront.height.toFloat()).first.toInt(),
            getScale(bitmapFront.width.toFloat(),
                bitmapFront.height.toFloat()).second.toInt())
        // Centers the spiral vertically and discards any earlier drag, zoom or rotation, e.g.
        // heightView 1000 and bitmap height 600 give a y offset of 200.
        matrixElement.setTranslate(0f, (heightView - this.bitmapFront!!.height) / 2)
        invalidate()
    }

    /**
     * Set back spiral image to view
     * @param bitmapBack: image set to back view
     */
    fun setBackBitmap(bitmapBack: Bitmap) {
        this.bitmapBack = getResizedBitmap(bitmapBack,
            getScale(bitmapBack.width.toFloat(), bitmapBack.height.toFloat()).first.toInt(),
            getScale(bitmapBack.width.toFloat(),
                bitmapBack.height.toFloat()).second.toInt())
        // Overwrites the shared matrix as well, so the front spiral is re-centered using the back
        // bitmap's height if this call comes last.
        matrixElement.setTranslate(0f, (heightView - this.bitmapBack!!.height) / 2)
        invalidate()
    }

    /**
     * Fits the image to the view width, then shrinks both sides if that is too tall, e.g. view
     * 1080×1000 and image 2000×3000: height 1080·3000/2000 = 1620 > 1000, so width becomes
     * 1080·1000/1620 ≈ 666.7 and height 1000.
     */
    private fun getScale(width: Float, height: Float): Pair<Float, Float> {
        var tempWith = this.withView
        var tempHeight =  tempWith * height / width
        if (tempHeight > heightView) {
            tempWith *= (heightView / tempHeight)
            tempHeight = heightView
        }

        return Pair(tempWith, tempHeight)
    }

    /**
     * Set Ratio for view
     * @param ratio: ratio for view
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When both newWidth and newHeight are non-zero the view is measured to exactly that size;
        // otherwise the parent's specs pass through unchanged.
        if(newWidth != 0 && newHeight != 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY))
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Background and cut images are drawn at x = 0, vertically centered, and are never moved
        // by gestures; only the spiral layers use matrixElement.
        mBitmapOrigin?.let {
            canvas!!.drawBitmap(
                it, 0f, (heightView - it.height) / 2, null
            )
        }

        //spiral backgrround
        if (mCheckShowSpiral) bitmapBack?.let {
            canvas!!.drawBitmap(it, matrixElement, null)
        }
        mBitmapCut?.let {
            canvas!!.drawBitmap(
                it, 0f, (heightView - it.height) / 2, null
            )
        }

        // spiral foregrround
        if (mCheckShowSpiral) bitmapFront?.let {
            canvas!!.drawBitmap(it, matrixElement, null)
        }
    }

    fun getResizedBitmap(
        bm: Bitmap,
        newWidth: Int,
        newHeight: Int
    ): Bitmap? {
        val width = bm.width
        val height = bm.height
        // Separate x and y factors stretch the bitmap to exactly the requested size, so callers
        // pass a size that already has the right aspect ratio; createBitmap is called with
        // filtering off.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()

        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The mask strips the pointer index bits so ACTION_POINTER_DOWN/UP match for any finger.
        // Actions not listed, such as ACTION_CANCEL, return false and are not consumed.
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> onActionDown(event)

            // Lifting the last finger leaves modeView untouched; the next ACTION_DOWN takes a new
            // snapshot anyway.
            MotionEvent.ACTION_UP -> return true

            MotionEvent.ACTION_POINTER_UP -> {
                // After a finger of a two-finger gesture lifts, the remaining finger no longer
                // drags until a fresh ACTION_DOWN sets DRAG again.
                modeView = NONE
                lastEvent = null
                return true
            }

            MotionEvent.ACTION_MOVE -> onActionMove(event)

            MotionEvent.ACTION_POINTER_DOWN -> {
                actionPointerDown(event)
                return true
            }

            else -> return false
        }
        return true
    }


    /**
     * Records the first finger's start position and snapshots the transform so onActionMove can
     * apply the drag as an offset from this point.
     */
    private fun onActionDown(event: MotionEvent) {
        touchStartX = event.x
        touchStartY = event.y
        savedElement.set(matrixElement)
        modeView = DRAG
    }

    private fun actionPointerDown(event: MotionEvent) {
        oldDist = ZoomImageUtil.spacing(event)
        // ZOOM is entered only when ZoomImageUtil.spacing reports more than 10, keeping a
        // near-zero oldDist out of the scale division; the rotation baseline below is recorded
        // either way.
        if (oldDist > 10f) {
            savedElement.set(matrixElement)
            ZoomImageUtil.midPoint(mid, event)
            modeView = ZOOM
        }
        lastEvent = FloatArray(4)
        lastEvent!![0] = event.getX(0)
        lastEvent!![1] = event.getX(1)
        lastEvent!![2] = event.getY(0)
        lastEvent!![3] = event.getY(1)
        startRotation = ZoomImageUtil.rotation(event)
    }

    private fun onActionMove(event: MotionEvent) {
        // The offset is always measured from the first finger's start, but it is only applied in
        // DRAG mode.
        dx = event.x - touchStartX
        dy = event.y - touchStartY

        if (modeView == DRAG) {
            matrixElement.set(savedElement)
            matrixElement.postTranslate(dx, dy)
        }
        if (modeView == ZOOM) {
            val newDist: Float = ZoomImageUtil.spacing(event)
            if (newDist > 10f) {
                matrixElement.set(savedElement)
                // Scale is relative to the spacing at pointer-down and is clamped at
                // LIMIT_ZOOM_OUT, e.g. oldDist 200 and newDist 15 give 0.075, which becomes 0.1.
                var scale = (newDist / oldDist)
                if (scale < LIMIT_ZOOM_OUT) {
                    scale = LIMIT_ZOOM_OUT
                }
                matrixElement.postScale(scale, scale, mid.x, mid.y)
            }
            if (lastEvent != null && event.pointerCount >= 2) {
                newRot = ZoomImageUtil.rotation(event)
                // The angle change since the second finger went down is applied around the same
                // midpoint used for scaling, after the scale.
                val rotValue = newRot - startRotation
                matrixElement.postRotate(rotValue, mid.x, mid.y)
            }
        }
        invalidate()
    }

    /**
     * Generate bitmap from all image in view
     *
     * Return bitmap
     */
    fun genBitmapBg(): Bitmap{
        // The output has the view's logical size as given to setSizeView, truncated to whole
        // pixels. Spiral layers are painted here even when mCheckShowSpiral is false.
        val bmOverlay = Bitmap.createBitmap(withView.toInt(), heightView.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmOverlay)
        // background
        mBitmapOrigin?.let {
            canvas.drawBitmap(
                it, 0f, (heightView - it.height) / 2, null
            )
        }
        //spiral backgrround
        bitmapBack?.let {
            canvas.drawBitmap(it, matrixElement, null)
        }
        mBitmapCut?.let {
            canvas.drawBitmap(
                it, 0f, (heightView - it.height) / 2, null
            )
        }

        // spiral foregrround
        bitmapFront?.let {
            canvas.drawBitmap(it, matrixElement, null)
        }
        return  bmOverlay
    }

    /**
     * Reset view in this view
     */
    fun resetView() {
        // Clears all gesture state and bitmaps but calls neither invalidate nor requestLayout, so
        // the screen keeps its old frame until something else redraws it. matrixElement becomes a
        // new identity matrix.
        ratio = 0F
        touchStartX = 0f
        touchStartY = 0f
        dx = 0f
        dy = 0f
        mid = PointF()
        oldDist = 1f
        startRotation = 0f
        newRot = 0f
        savedElement = Matrix()
        matrixElement = Matrix()
        modeView = NONE
        lastEvent =null

        mBitmapOrigin = null
        mBitmapCut = null
        bitmapFront = null
        bitmapBack = null
        matrixElement.setTranslate(0f,0f)
    }

    fun setCheckShowSpiral(check: Boolean) {
        // Only affects what onDraw paints.
        mCheckShowSpiral = check
        invalidate()
    }
}
