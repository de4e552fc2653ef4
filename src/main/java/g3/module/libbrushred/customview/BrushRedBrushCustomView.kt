/*
 * The mask is an ARGB bitmap at the size the view is given, and only its alpha is read: strokes
 * are drawn into it in black through mMaskCanvas, onDraw tints it red and saveFileSky uses it to
 * cut the photo. A mask must exist before touches do anything; setSizeLayoutBrush makes one, and
 * setBitmap or saveCanvasFirstBitmapSky make one from their bitmap's size when there is none. Each
 * finger-down pushes a full copy of the mask onto mUndo and clears mRedo. Undo and redo move
 * copies between the two lists, restore them into the mask and tell the listener which of the two
 * is still possible.
 */
package g3.module.libbrushred.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.module.libbrushred.apputils.BrushRedConstant

/**
 * Shows a photo with a mask over it in red, and lets the user paint the mask with a finger: BRUSH adds to it, ERASE
 * wipes it. Each stroke can be undone and redone. [saveFileSky] hands back the photo's pixels inside the mask, every
 * other pixel transparent. With zoom on, two fingers pinch and move the picture instead of painting.
 */
class BrushRedBrushCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * undoSelected and redoSelect receive whether that history has a step left; sizeImage receives
     * the stroke width in pixels; onTouchView receives true at finger-down and false at finger-up
     * or cancel.
     */
    interface BrushViewListener {
        fun onProgress(progress: Boolean)
        fun undoSelected(isClicked: Boolean)
        fun redoSelect(isClicked: Boolean)
        fun sizeImage(sizeHeightImage: Int, stateView: BrushRedConstant)
        fun onTouchView(event: Boolean)
    }

    private var mListener: BrushViewListener? = null
    private var mBitmap: Bitmap? = null
    private var mMask: Bitmap? = null
    private var mMaskCanvas: Canvas? = null
    /**
     * Full-size copies of the mask, oldest first, one per stroke; a 1080 × 1440 mask costs about
     * 6.2 MB per step.
     */
    private val mUndo = ArrayList<Bitmap>()
    private val mRedo = ArrayList<Bitmap>()
    private var mState = BrushRedConstant.BRUSH
    private var mCheckZoom = false
    private var mDistanceTouch = 0
    private var mScreenWidth = 0
    /**
     * Multiplies the base stroke width computed in updateStrokeWidth.
     */
    private var mStrokeScale = 1f
    /**
     * Pinch zoom as a transform from picture to view; mInverse maps touch points back into mask
     * coordinates.
     */
    private val mMatrix = Matrix()
    private val mInverse = Matrix()

    private val mPaintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * SRC_IN with red keeps each mask pixel's alpha but paints it red; alpha 120 of 255 (about 47
     * %) lets the photo show through.
     */
    private val mPaintMask = Paint().apply {
        colorFilter = PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN)
        alpha = 120
    }

    private var mLastX = 0f
    private var mLastY = 0f
    /**
     * True from a finger-down whose undo snapshot succeeded until the finger lifts; moves paint
     * only while it is set.
     */
    private var mDrawing = false
    /**
     * Zero means there is no pinch baseline yet, so the next two-finger move only records one.
     */
    private var mLastSpacing = 0f
    private var mLastMidX = 0f
    private var mLastMidY = 0f

    fun setOnBrushListener(listener: BrushViewListener) {
        mListener = listener
    }

    /** Sizes the view and its mask to [width] × [height] (a picture fitted to the screen of [screenWidth]). */
    fun setSizeLayoutBrush(width: Int, height: Int, screenWidth: Int) {
        // Kept so that the stroke width follows the screen and not the mask size.
        mScreenWidth = screenWidth
        // Before the view has layout params, only the mask is created.
        layoutParams?.let {
            it.width = width
            it.height = height
            layoutParams = it
        }
        // A fresh transparent mask replaces whatever was painted before.
        mMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        mMaskCanvas = Canvas(mMask!!)
        updateStrokeWidth()
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap) {
        mBitmap = bitmap
        if (mMask == null) setSizeLayoutBrush(bitmap.width, bitmap.height, bitmap.width)
        invalidate()
    }

    /** Starts the mask from [bitmap] (its opaque pixels, scaled to the mask's size), then calls [onSaved]. */
    fun saveCanvasFirstBitmapSky(bitmap: Bitmap, onSaved: () -> Unit) {
        if (mMask == null) setSizeLayoutBrush(bitmap.width, bitmap.height, bitmap.width)
        // Clears the old mask first, so pixels of the seed bitmap that are transparent leave no
        // trace of it.
        mMask!!.eraseColor(Color.TRANSPARENT)
        // The seed is stretched to the mask: a 500 × 500 bitmap fills a 1000 × 1000 mask at double
        // size.
        mMaskCanvas!!.drawBitmap(bitmap, null, Rect(0, 0, mMask!!.width, mMask!!.height), null)
        invalidate()
        onSaved()
    }

    /**
     * Empties both histories, e.g. after the mask has been seeded, so that undo cannot go back
     * past the seed.
     */
    fun clearListCanvas() {
        mUndo.clear()
        mRedo.clear()
        mListener?.undoSelected(false)
        mListener?.redoSelect(false)
    }

    fun setStateView(state: BrushRedConstant) {
        mState = state
    }

    fun setCheckZoom(checkZoom: Boolean) {
        mCheckZoom = checkZoom
    }

    /** The brush point sits this many pixels above the finger, so the finger does not hide it. */
    fun setDistanceTouch(distance: Int) {
        mDistanceTouch = distance
    }

    fun setStrokeWidth(value: Float) {
        mStrokeScale = value
        updateStrokeWidth()
        mListener?.sizeImage(mPaintStroke.strokeWidth.toInt(), mState)
    }

    private fun updateStrokeWidth() {
        // With a screen width of 1080 the base is 54 px; at scale 1.5 the stroke is 81 px.
        val base = (if (mScreenWidth > 0) mScreenWidth else mMask?.width ?: 100) / 20f
        mPaintStroke.strokeWidth = base * mStrokeScale
    }

    fun undoClick() {
        if (mUndo.isEmpty()) return
        // The current mask goes onto the redo list first, so that redo can bring it back.
        mRedo.add(mMask!!.copy(Bitmap.Config.ARGB_8888, true))
        restore(mUndo.removeAt(mUndo.size - 1))
    }

    fun redoClick() {
        if (mRedo.isEmpty()) return
        mUndo.add(mMask!!.copy(Bitmap.Config.ARGB_8888, true))
        restore(mRedo.removeAt(mRedo.size - 1))
    }

    /**
     * Copies are drawn at the origin without scaling, since they were taken from this same mask.
     */
    private fun restore(mask: Bitmap) {
        mMask!!.eraseColor(Color.TRANSPARENT)
        mMaskCanvas!!.drawBitmap(mask, 0f, 0f, null)
        mListener?.undoSelected(mUndo.isNotEmpty())
        mListener?.redoSelect(mRedo.isNotEmpty())
        invalidate()
    }

    /** Hands back the picture cut to the mask, at the mask's size. */
    fun saveFileSky(callbackSuccess: (Bitmap) -> Unit, callbackError: () -> Unit) {
        val bitmap = mBitmap
        val mask = mMask
        if (bitmap == null || mask == null) {
            callbackError()
            return
        }
        try {
            val out = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawBitmap(bitmap, null, Rect(0, 0, out.width, out.height), null)
            // DST_IN keeps the photo's pixels only where the mask has alpha; soft stroke edges
            // give partly transparent pixels.
            canvas.drawBitmap(mask, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
            callbackSuccess(out)
        } catch (e: Exception) {
            callbackError()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until a mask exists.
        val mask = mMask ?: return
        canvas.save()
        // The zoom matrix is applied to both the photo and the mask, so they stay aligned.
        canvas.concat(mMatrix)
        mBitmap?.let { canvas.drawBitmap(it, null, Rect(0, 0, mask.width, mask.height), null) }
        canvas.drawBitmap(mask, 0f, 0f, mPaintMask)
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a mask the touch is not consumed and passes on to views below.
        if (mMask == null) return false
        if (mCheckZoom && event.pointerCount >= 2) {
            zoom(event)
            return true
        }
        // The touch is first lifted by the finger offset, then mapped through the inverse zoom; at
        // a zoom of 2 and no offset, a touch at (200, 400) lands at (100, 200) in the mask.
        val point = floatArrayOf(event.x, event.y - mDistanceTouch)
        mMatrix.invert(mInverse)
        mInverse.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mListener?.onTouchView(true)
                // A new stroke makes the redo history meaningless.
                mRedo.clear()
                val snapshot = snapshotMask()
                if (snapshot != null) mUndo.add(snapshot)
                // When no snapshot could be made, the following moves are ignored, because such a
                // stroke could not be undone.
                mDrawing = snapshot != null
                mLastX = point[0]
                mLastY = point[1]
                // At finger-down the last point equals the new one, so this draws a zero-length
                // line, which the round cap turns into a dot.
                stroke(point[0], point[1])
            }
            MotionEvent.ACTION_MOVE -> if (mDrawing) stroke(point[0], point[1])
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a stroke that actually began reports that undo is now possible and redo is
                // not.
                if (mDrawing) {
                    mDrawing = false
                    mListener?.undoSelected(true)
                    mListener?.redoSelect(false)
                }
                mListener?.onTouchView(false)
            }
        }
        return true
    }

    /** Copies the mask for the undo history, dropping the oldest steps while memory runs short. */
    private fun snapshotMask(): Bitmap? {
        while (true) {
            // A failed copy throws before Android 8 and returns null from it.
            try {
                // Returns the copy as soon as one is made.
                mMask!!.copy(Bitmap.Config.ARGB_8888, true)?.let { return it }
            } catch (e: OutOfMemoryError) {
            }
            // Gives up only when no older step is left to free.
            if (mUndo.isEmpty()) return null
            mUndo.removeAt(0).recycle()
        }
    }

    private fun stroke(x: Float, y: Float) {
        // CLEAR wipes mask pixels under the line; a null xfermode paints over them.
        mPaintStroke.xfermode =
            if (mState == BrushRedConstant.ERASE) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
        mMaskCanvas!!.drawLine(mLastX, mLastY, x, y, mPaintStroke)
        mLastX = x
        mLastY = y
        invalidate()
    }

    private fun zoom(event: MotionEvent) {
        // The snapshot pushed at finger-down is restored, so the stroke vanishes; the finger that
        // remains does not paint until it is lifted and put down again.
        if (mDrawing) {
            // A second finger turns the stroke into a pinch: the stroke started is taken back.
            mDrawing = false
            restore(mUndo.removeAt(mUndo.size - 1))
        }
        val dx = event.getX(0) - event.getX(1)
        val dy = event.getY(0) - event.getY(1)
        val spacing = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        val midX = (event.getX(0) + event.getX(1)) / 2
        val midY = (event.getY(0) + event.getY(1)) / 2
        // Fingers 100 px apart that move to 150 px apart scale the picture by 1.5 around their
        // midpoint, after shifting it by the midpoint's move.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && mLastSpacing > 0f) {
            mMatrix.postTranslate(midX - mLastMidX, midY - mLastMidY)
            mMatrix.postScale(spacing / mLastSpacing, spacing / mLastSpacing, midX, midY)
            invalidate()
        }
        // When a finger lifts, the baseline is dropped, so the next pinch does not jump.
        mLastSpacing = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) 0f else spacing
        mLastMidX = midX
        mLastMidY = midY
    }
}
