/*
 * Shows a bitmap and a crop window that is stored in bitmap pixels. imageMatrix fits the bitmap
 * centred into the view for drawing, and inverseMatrix maps touches back into bitmap pixels.
 * ACTION_DOWN decides whether a drag resizes from a corner or moves the whole window. The setters
 * reset the window and redraw the view. Cropping copies the window's pixels, masks them to an oval
 * when oval is set, and the async form hands the result to the listener on the main thread.
 */
package g3.module.cropmagic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows a bitmap fitted into the view with a crop window over it. The window is moved by dragging
 * inside it and resized by dragging a corner; with a fixed ratio it keeps that ratio. The window is
 * kept in bitmap pixels, so the crop is exact whatever the view's size. An oval window crops to an
 * oval with transparent corners.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var bitmap: Bitmap? = null
    /**
     * Left, top, right and bottom in bitmap pixels. moveWindow and moveCorner keep it inside the
     * bitmap; it stays empty until a bitmap is set.
     */
    private val cropRect = RectF()
    private var fixAspectRatio = false
    /**
     * setAspectRatio ignores zero or negative values, so the divisions in resetCropRect and
     * moveCorner never divide by zero.
     */
    private var aspectRatioX = 1
    private var aspectRatioY = 1
    private var oval = false
    private var onCropComplete: ((Bitmap?) -> Unit)? = null

    private val imageMatrix = Matrix()
    private val inverseMatrix = Matrix()
    private val dimPaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * context.resources.displayMetrics.density
    }
    /**
     * How near a touch, in view pixels, must be to a corner to grab it. This is 24dp, e.g. 72 px
     * at density 3.
     */
    private val touchSlop = 24f * context.resources.displayMetrics.density
    private var dragCorner = -1
    private var dragMove = false
    private var lastX = 0f
    private var lastY = 0f

    /**
     * The window is reset before the matrix, so a new bitmap gets a fresh window: the whole image
     * when free, or the centred ratio window when locked.
     */
    fun setImageBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        resetCropRect()
        updateMatrix()
        invalidate()
    }

    fun setOval(oval: Boolean) {
        this.oval = oval
        invalidate()
    }

    /**
     * Only a real change resets the window, so repeating the same value keeps the user's window.
     */
    fun setFixedAspectRatio(fixAspectRatio: Boolean) {
        if (this.fixAspectRatio != fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio
            resetCropRect()
            invalidate()
        }
    }

    /**
     * A new ratio moves the window only while it is locked. Otherwise the ratio is stored for the
     * next setFixedAspectRatio(true).
     */
    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) return
        this.aspectRatioX = aspectRatioX
        this.aspectRatioY = aspectRatioY
        if (fixAspectRatio) {
            resetCropRect()
            invalidate()
        }
    }

    fun setOnCropImageCompleteListener(listener: (Bitmap?) -> Unit) {
        onCropComplete = listener
    }

    /**
     * The window in bitmap pixels.
     */
    fun getCropRect(): Rect {
        // Each edge is rounded on its own, e.g. 0.5 to 10.4 becomes 1 to 10, so the window is 9
        // pixels wide.
        return Rect(
            cropRect.left.roundToInt(), cropRect.top.roundToInt(),
            cropRect.right.roundToInt(), cropRect.bottom.roundToInt()
        )
    }

    fun getCroppedImage(): Bitmap? {
        val source = bitmap ?: return null
        val rect = getCropRect()
        // Clips the rounded window to the bitmap. A window left with no width or height gives
        // null.
        rect.intersect(0, 0, source.width, source.height)
        if (rect.width() <= 0 || rect.height() <= 0) return null
        val cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height())
        if (!oval) return cropped
        // For an oval, a filled oval is drawn into a transparent bitmap. SRC_IN then keeps the
        // cropped pixels only inside the oval, so the corners stay transparent.
        val result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawOval(RectF(0f, 0f, rect.width().toFloat(), rect.height().toFloat()), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(cropped, 0f, 0f, paint)
        return result
    }

    /**
     * Crops off the main thread and reports the result on it.
     */
    fun getCroppedImageAsync() {
        // The handler is bound to the main looper, so the listener runs on the main thread,
        // including when the result is null.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            // An exception thrown while cropping is reported as null, the same as an empty window.
            val result = try {
                getCroppedImage()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            handler.post { onCropComplete?.invoke(result) }
        }.start()
    }

    // Free: the whole bitmap. Fixed: the largest window of the ratio, centred.
    private fun resetCropRect() {
        val source = bitmap ?: return
        val bw = source.width.toFloat()
        val bh = source.height.toFloat()
        if (!fixAspectRatio) {
            cropRect.set(0f, 0f, bw, bh)
            return
        }
        // E.g. a 1000x800 bitmap at 4:3: scale = min(250, 266.7) = 250, which gives a 1000x750
        // window with its top at 25.
        val scale = min(bw / aspectRatioX, bh / aspectRatioY)
        val w = aspectRatioX * scale
        val h = aspectRatioY * scale
        cropRect.set((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f)
    }

    private fun updateMatrix() {
        val source = bitmap ?: return
        // CENTER scales the bitmap uniformly to fit the view and centres it, leaving bars on the
        // two sides where it does not fill the view.
        imageMatrix.setRectToRect(
            RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        imageMatrix.invert(inverseMatrix)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        canvas.drawBitmap(source, imageMatrix, null)
        val window = RectF()
        imageMatrix.mapRect(window, cropRect)
        val outside = Path().apply {
            // EVEN_ODD fill of the image rectangle plus the window covers the image minus the
            // window. Only the outside of the window is dimmed, and the bars are not dimmed.
            fillType = Path.FillType.EVEN_ODD
            val image = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
            imageMatrix.mapRect(image)
            addRect(image, Path.Direction.CW)
            if (oval) addOval(window, Path.Direction.CW) else addRect(window, Path.Direction.CW)
        }
        canvas.drawPath(outside, dimPaint)
        if (oval) canvas.drawOval(window, borderPaint) else canvas.drawRect(window, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        val window = RectF()
        imageMatrix.mapRect(window, cropRect)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragCorner = cornerAt(window, event.x, event.y)
                // A corner grab wins over a move, even when the touch is also inside the window.
                dragMove = dragCorner < 0 && window.contains(event.x, event.y)
                lastX = event.x
                lastY = event.y
                // Returning false here means the rest of this gesture is not delivered to the
                // view.
                return dragCorner >= 0 || dragMove
            }
            MotionEvent.ACTION_MOVE -> {
                // The current and the last touch are both mapped into bitmap pixels, so their
                // difference is the step in bitmap pixels. E.g. a 30 px finger move at a display
                // scale of 0.5 moves the window 60 bitmap pixels.
                val p = floatArrayOf(event.x, event.y, lastX, lastY)
                inverseMatrix.mapPoints(p)
                if (dragCorner >= 0) {
                    moveCorner(p[0], p[1])
                } else if (dragMove) {
                    moveWindow(p[0] - p[2], p[1] - p[3])
                }
                lastX = event.x
                lastY = event.y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragCorner = -1
                dragMove = false
                return true
            }
        }
        return false
    }

    // Corners 0..3: left-top, right-top, right-bottom, left-bottom; -1 when none is near.
    private fun cornerAt(window: RectF, x: Float, y: Float): Int {
        val corners = arrayOf(
            floatArrayOf(window.left, window.top), floatArrayOf(window.right, window.top),
            floatArrayOf(window.right, window.bottom), floatArrayOf(window.left, window.bottom)
        )
        // Corners are checked in order, so when several lie within touchSlop of the touch, as on a
        // tiny window, the lowest index wins.
        corners.forEachIndexed { i, c ->
            if (abs(c[0] - x) <= touchSlop && abs(c[1] - y) <= touchSlop) return i
        }
        return -1
    }

    private fun moveWindow(dx: Float, dy: Float) {
        val source = bitmap ?: return
        // The left edge stays between 0 and the bitmap width minus the window width, so the window
        // keeps its size and stays inside the bitmap.
        val nx = min(max(cropRect.left + dx, 0f), source.width - cropRect.width())
        val ny = min(max(cropRect.top + dy, 0f), source.height - cropRect.height())
        cropRect.offsetTo(nx, ny)
    }

    // The corner opposite the dragged one stays put; the window keeps at least 1/10 of the image.
    private fun moveCorner(x: Float, y: Float) {
        val source = bitmap ?: return
        // E.g. a 4000x3000 bitmap gives a minimum of 400 px, applied to both sides before any
        // ratio fit.
        val minSize = max(source.width, source.height) / 10f
        // Corners 0 and 3 lie on the left, so their anchor is the right edge; corners 0 and 1 lie
        // on top, so their anchor is the bottom.
        val anchorX = if (dragCorner == 0 || dragCorner == 3) cropRect.right else cropRect.left
        val anchorY = if (dragCorner == 0 || dragCorner == 1) cropRect.bottom else cropRect.top
        val px = min(max(x, 0f), source.width.toFloat())
        val py = min(max(y, 0f), source.height.toFloat())
        var w = max(abs(px - anchorX), minSize)
        var h = max(abs(py - anchorY), minSize)
        if (fixAspectRatio) {
            val ratio = aspectRatioX.toFloat() / aspectRatioY
            // Shrinks whichever side is too long for the ratio. E.g. at 4:3 with w 800 and h 300,
            // w becomes 400.
            if (w / h > ratio) w = h * ratio else h = w / ratio
            val maxW = if (dragCorner == 0 || dragCorner == 3) anchorX else source.width - anchorX
            val maxH = if (dragCorner == 0 || dragCorner == 1) anchorY else source.height - anchorY
            // Scales both sides down together, keeping the ratio, so the dragged side stops at the
            // bitmap edge. E.g. a maxW of 300 against a w of 400 gives fit 0.75.
            val fit = min(1f, min(maxW / w, maxH / h))
            w *= fit
            h *= fit
        }
        val left = if (dragCorner == 0 || dragCorner == 3) anchorX - w else anchorX
        val top = if (dragCorner == 0 || dragCorner == 1) anchorY - h else anchorY
        // In free mode minSize can push an edge past the bitmap; this clamp cuts it back to the
        // edge.
        cropRect.set(
            max(left, 0f), max(top, 0f),
            min(left + w, source.width.toFloat()), min(top + h, source.height.toFloat())
        )
    }
}
