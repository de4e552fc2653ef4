package g3.module.libstickermagic.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import java.io.File
import android.view.MotionEvent
import android.view.View
import g3.magic.module.stickerview.customview.sticker.BitmapSticker
import g3.magic.module.stickerview.customview.sticker.Sticker
import g3.magic.module.stickerview.customview.sticker.TextSticker
import g3.magic.module.stickerview.customview.sticker.event.OnTouchStickerViewListener
import g3.module.libstickermagic.appinterface.OnListenerIconTool
import g3.module.libstickermagic.appinterface.OnStickerViewLayoutListener
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * Sticker layer: one finger moves the touched sticker, two fingers scale and turn it about their
 * middle, a tap on the selected sticker's delete handle (its top-left corner) removes it.
 */
class StickerViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    val stickers = ArrayList<Sticker>()
    var currentSticker: Sticker? = null
        private set
    private var showTools = true
    private var onTouchStickerListener: OnTouchStickerViewListener? = null
    private var mOnListenerIconTool: OnListenerIconTool? = null
    private var mOnStickerViewLayoutListener: OnStickerViewLayoutListener? = null
    // The photo each body sticker was cut from; a tap on the selected one focuses it anew.
    private val bodyOrigins = java.util.WeakHashMap<Sticker, Bitmap>()
    private var tapOnSelectedBody = false
    // The body sticker being focused anew: the next focused body replaces it.
    private var refocusSticker: BitmapSticker? = null
    // A tap (no drag) on the text sticker that was already selected opens it for editing.
    private var tapOnSelectedText = false
    // Each text sticker's size when last placed, so a changed text keeps its centre.
    private val textSizes = java.util.WeakHashMap<TextSticker, Pair<Int, Int>>()

    private val handleRadius = 14f * resources.displayMetrics.density
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.color = Color.WHITE
        it.strokeWidth = resources.displayMetrics.density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = Color.RED }

    private val downMatrix = Matrix()
    private var downX = 0f
    private var downY = 0f
    private var downSpacing = 1f
    private var downRotation = 0f
    private var midX = 0f
    private var midY = 0f
    private var twoFingers = false

    fun setOnTouchStickerListener(listener: OnTouchStickerViewListener) {
        onTouchStickerListener = listener
    }

    fun setMOnListenerIconTool(listener: OnListenerIconTool) {
        mOnListenerIconTool = listener
    }

    fun setMOnStickerViewLayoutListener(listener: OnStickerViewLayoutListener) {
        mOnStickerViewLayoutListener = listener
    }

    /**
     * Cuts the person out of the photo at [path] and hands the photo and the cut to [onCut] (the
     * caller lets the user focus it, then adds it with [addStickerBodyFromFocus]). With
     * [notifyListener] the layout listener hears the start and the end.
     */
    @JvmOverloads
    fun cutBodyFromPath(path: String, notifyListener: Boolean = true, onCut: (Bitmap, Bitmap) -> Unit) {
        val origin = File(path).inputStream().use { BitmapFactory.decodeStream(it) } ?: return
        refocusSticker = null
        if (notifyListener) mOnStickerViewLayoutListener?.onStartAddSticker()
        CutBodySDK(context) { bmBody ->
            if (notifyListener) mOnStickerViewLayoutListener?.onFinishAddSticker()
            onCut(origin, bmBody)
        }.onCreate(origin)
    }

    /**
     * Adds the focused body [bmCut] cut from [bmOrigin]; a body sticker being focused anew keeps
     * its place and takes the new cut.
     */
    fun addStickerBodyFromFocus(bmOrigin: Bitmap, bmCut: Bitmap?) {
        val old = refocusSticker
        refocusSticker = null
        if (bmCut == null) return
        if (old != null && stickers.contains(old)) {
            val sticker = BitmapSticker(bmCut, 255)
            sticker.matrix.set(old.matrix)
            sticker.matrix.preScale(old.width.toFloat() / bmCut.width, old.height.toFloat() / bmCut.height)
            stickers[stickers.indexOf(old)] = sticker
            bodyOrigins[sticker] = bmOrigin
            currentSticker = sticker
            showTools = true
            invalidate()
            return
        }
        addStickerFromBitmap(bmCut, 255)
        currentSticker?.let { bodyOrigins[it] = bmOrigin }
    }

    /** Adds a text sticker centred on the layer and selects it. */
    fun addSticker(sticker: TextSticker) {
        mOnStickerViewLayoutListener?.onStartAddSticker()
        sticker.matrix.reset()
        sticker.matrix.postTranslate((width - sticker.width) / 2f, (height - sticker.height) / 2f)
        textSizes[sticker] = Pair(sticker.width, sticker.height)
        stickers.add(sticker)
        currentSticker = sticker
        showTools = true
        invalidate()
        mOnStickerViewLayoutListener?.onFinishAddSticker()
    }

    /**
     * Adds a text sticker (a template's text) scaled by [scale], turned by [rotate] degrees, with
     * its centre moved by ([dx], [dy]) from the layer's centre.
     */
    fun addCustomTextSticker(sticker: TextSticker, scale: Float, rotate: Float, dx: Float, dy: Float) {
        addSticker(sticker)
        val cx = width / 2f
        val cy = height / 2f
        sticker.matrix.postScale(scale, scale, cx, cy)
        sticker.matrix.postRotate(rotate, cx, cy)
        sticker.matrix.postTranslate(dx, dy)
        invalidate()
    }

    /** A text sticker's text or look changed: it keeps its centre, turn and scale. */
    fun updateTextSticker(sticker: TextSticker) {
        if (!stickers.contains(sticker)) return
        val old = textSizes[sticker] ?: Pair(sticker.width, sticker.height)
        val points = floatArrayOf(old.first / 2f, old.second / 2f, sticker.width / 2f, sticker.height / 2f)
        sticker.matrix.mapPoints(points)
        sticker.matrix.postTranslate(points[0] - points[2], points[1] - points[3])
        textSizes[sticker] = Pair(sticker.width, sticker.height)
        invalidate()
    }

    fun setShowStickerTools(isShow: Boolean) {
        showTools = isShow
        invalidate()
    }

    /** Adds [bitmap] at [alpha], centred and fitted into half of the layer, and selects it. */
    fun addStickerFromBitmap(bitmap: Bitmap, alpha: Int) {
        val sticker = BitmapSticker(bitmap, alpha)
        val scale = if (width > 0 && height > 0) {
            min(width / 2f / bitmap.width, height / 2f / bitmap.height)
        } else 1f
        sticker.matrix.postScale(scale, scale)
        sticker.matrix.postTranslate((width - bitmap.width * scale) / 2f, (height - bitmap.height * scale) / 2f)
        stickers.add(sticker)
        currentSticker = sticker
        showTools = true
        invalidate()
    }

    fun addStickerFromPath(path: String) {
        val bitmap = File(path).inputStream().use { BitmapFactory.decodeStream(it) } ?: return
        addStickerFromBitmap(bitmap, 255)
    }

    fun removeSticker(sticker: Sticker) {
        stickers.remove(sticker)
        if (currentSticker === sticker) currentSticker = null
        invalidate()
        mOnListenerIconTool?.onDelete(sticker)
    }

    /**
     * The stickers alone on a transparent [outWidth] x [outHeight] bitmap, their places scaled from
     * the [viewWidth] x [viewHeight] they were placed on.
     */
    fun saveView(outWidth: Int, outHeight: Int, viewWidth: Int, viewHeight: Int): Bitmap? {
        if (outWidth <= 0 || outHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return null
        val result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.scale(outWidth.toFloat() / viewWidth, outHeight.toFloat() / viewHeight)
        for (sticker in stickers) sticker.draw(canvas)
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (sticker in stickers) sticker.draw(canvas)
        val current = currentSticker ?: return
        if (!showTools) return
        val corners = floatArrayOf(
            0f, 0f, current.width.toFloat(), 0f,
            current.width.toFloat(), current.height.toFloat(), 0f, current.height.toFloat()
        )
        current.matrix.mapPoints(corners)
        for (i in 0 until 4) {
            val j = (i + 1) % 4
            canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], borderPaint)
        }
        canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint)
    }

    private fun onDeleteHandle(sticker: Sticker, x: Float, y: Float): Boolean {
        val corner = floatArrayOf(0f, 0f)
        sticker.matrix.mapPoints(corner)
        return hypot(x - corner[0], y - corner[1]) <= handleRadius * 1.5f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val current = currentSticker
                if (current != null && showTools && onDeleteHandle(current, event.x, event.y)) {
                    removeSticker(current)
                    return true
                }
                currentSticker = stickers.lastOrNull { it.contains(event.x, event.y) }
                val selected = currentSticker ?: run { invalidate(); return false }
                tapOnSelectedText = selected === current && selected is TextSticker && showTools
                tapOnSelectedBody = selected === current && bodyOrigins.containsKey(selected) && showTools
                mOnListenerIconTool?.onChoose(selected)
                showTools = true
                downMatrix.set(selected.matrix)
                downX = event.x
                downY = event.y
                twoFingers = false
                invalidate()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val selected = currentSticker ?: return true
                if (event.pointerCount >= 2) {
                    downMatrix.set(selected.matrix)
                    downSpacing = spacing(event).coerceAtLeast(1f)
                    downRotation = rotation(event)
                    midX = (event.getX(0) + event.getX(1)) / 2f
                    midY = (event.getY(0) + event.getY(1)) / 2f
                    twoFingers = true
                    tapOnSelectedText = false
                    tapOnSelectedBody = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val selected = currentSticker ?: return true
                if (hypot(event.x - downX, event.y - downY) > handleRadius / 2) {
                    tapOnSelectedText = false
                    tapOnSelectedBody = false
                }
                selected.matrix.set(downMatrix)
                if (twoFingers && event.pointerCount >= 2) {
                    val scale = spacing(event) / downSpacing
                    selected.matrix.postScale(scale, scale, midX, midY)
                    selected.matrix.postRotate(rotation(event) - downRotation, midX, midY)
                } else if (!twoFingers) {
                    selected.matrix.postTranslate(event.x - downX, event.y - downY)
                }
                onTouchStickerListener?.onTouchMove()
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger left keeps the sticker where it is; a new drag starts from it.
                val selected = currentSticker ?: return true
                val keep = if (event.actionIndex == 0) 1 else 0
                downMatrix.set(selected.matrix)
                downX = event.getX(keep)
                downY = event.getY(keep)
                twoFingers = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val selected = currentSticker
                if (event.actionMasked == MotionEvent.ACTION_UP && tapOnSelectedText && selected is TextSticker) {
                    mOnListenerIconTool?.onEdit(selected)
                }
                val origin = if (selected != null) bodyOrigins[selected] else null
                if (event.actionMasked == MotionEvent.ACTION_UP && tapOnSelectedBody &&
                    selected is BitmapSticker && origin != null
                ) {
                    refocusSticker = selected
                    mOnStickerViewLayoutListener?.onStickerClickFocus(origin, selected.bitmap)
                }
                tapOnSelectedText = false
                tapOnSelectedBody = false
                onTouchStickerListener?.onTouchUp()
            }
        }
        return true
    }

    private fun spacing(event: MotionEvent): Float {
        return hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
    }

    private fun rotation(event: MotionEvent): Float {
        return Math.toDegrees(
            atan2((event.getY(0) - event.getY(1)).toDouble(), (event.getX(0) - event.getX(1)).toDouble())
        ).toFloat()
    }
}
