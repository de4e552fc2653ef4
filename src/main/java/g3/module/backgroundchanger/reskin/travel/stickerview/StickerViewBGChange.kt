package g3.module.backgroundchanger.reskin.travel.stickerview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.module.backgroundchanger.reskin.travel.utils.BitmapUtils

/**
 * The new background with the person on it. The background fills the view (sized to the background's ratio inside
 * the area given by setSizeView) and can be blurred; the person is a sticker that can be dragged and blended into the
 * background with the blend modes (overlay, multiply, lighten, screen, darken, add), each with its own strength.
 * saveBitmapBgChange draws the same at the background's own size.
 */
class StickerViewBGChange(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface ImageListener {
        /** The view's new size, to be set on its layout params. */
        fun getHeight(mHeightNew: Int, widthBitmap: Int)
        fun checkSizeSticker()
        /** A sticker was touched while blend mode [checkMode] (2..7) is the action. */
        fun isSelectStickerView(checkMode: Int)
    }

    /** The person on the background: its bitmap, where it sits (view coordinates) and each blend mode's strength (0..100). */
    class StickerBGChange(val bitmap: Bitmap, val matrix: Matrix) {
        private val progress = HashMap<PorterDuff.Mode, Int>()

        fun getProgressByMode(mode: PorterDuff.Mode): Int = progress[mode] ?: 0

        fun setProgressValue(value: Int, mode: PorterDuff.Mode) {
            progress[mode] = value
        }

        internal fun modes(): Map<PorterDuff.Mode, Int> = progress
    }

    private var imageListener: ImageListener? = null
    private var bitmapBackground: Bitmap? = null
    private var bitmapBlurPreview: Bitmap? = null
    private var blurPreviewValue = 0
    private var progressBlur = 0
    private var widthArea = 0
    private var heightArea = 0
    private var widthView = 0
    private var heightView = 0
    private var ratio = 1f
    private var action = ACTION_BLUR
    private val stickers = ArrayList<StickerBGChange>()
    var currentStickerFocus: StickerBGChange? = null
        private set
    private var lastX = 0f
    private var lastY = 0f

    companion object {
        const val ACTION_BLUR = 1
        private val MODES = mapOf(
            2 to PorterDuff.Mode.OVERLAY, 3 to PorterDuff.Mode.MULTIPLY, 4 to PorterDuff.Mode.LIGHTEN,
            5 to PorterDuff.Mode.SCREEN, 6 to PorterDuff.Mode.DARKEN, 7 to PorterDuff.Mode.ADD
        )

        /** Blur radius of a seek bar value (0..100): a quarter of it, 0 for no blur, at most 25. */
        fun blurRadius(progress: Int): Int = (progress / 4).coerceIn(0, 25)
    }

    fun setCallbackImageManager(listener: ImageListener) {
        imageListener = listener
    }

    fun setSizeView(width: Int, height: Int) {
        widthArea = width
        heightArea = height
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    /** Sets the background and fits the view to it inside the area; [afterSet] runs once it is set. */
    fun setBitmap(bitmap: Bitmap?, afterSet: () -> Unit) {
        bitmapBackground = bitmap ?: return
        bitmapBlurPreview = null
        val areaW = if (widthArea > 0) widthArea else bitmap.width
        val areaH = if (heightArea > 0) heightArea else bitmap.height
        val scale = minOf(areaW.toFloat() / bitmap.width, areaH.toFloat() / bitmap.height)
        widthView = maxOf(1, (bitmap.width * scale).toInt())
        heightView = maxOf(1, (bitmap.height * scale).toInt())
        imageListener?.getHeight(heightView, widthView)
        invalidate()
        afterSet()
    }

    /** Adds the person, fitted inside the background and centred, and focuses it. */
    fun setBitmapPeople(bitmap: Bitmap) {
        val w = if (widthView > 0) widthView else bitmap.width
        val h = if (heightView > 0) heightView else bitmap.height
        val scale = minOf(w.toFloat() / bitmap.width, h.toFloat() / bitmap.height)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        matrix.postTranslate((w - bitmap.width * scale) / 2f, (h - bitmap.height * scale) / 2f)
        val sticker = StickerBGChange(bitmap, matrix)
        stickers.add(sticker)
        currentStickerFocus = sticker
        imageListener?.checkSizeSticker()
        invalidate()
    }

    /** The seek bar works on the background's blur. */
    fun setTypeBlur() {
        action = ACTION_BLUR
    }

    /** The seek bar works on blend mode [action] (2..7) of the focused person. */
    fun setCallBackAction(action: Int) {
        this.action = action
    }

    /** A seek bar value: the blur when [isBlurSelected]; otherwise the focused person's mode has it already. */
    fun setProgress(progress: String, isBlurSelected: Boolean) {
        if (isBlurSelected) {
            progressBlur = progress.toIntOrNull() ?: 0
        }
        invalidate()
    }

    /** The background and the people as shown, at the background's size; null before a background is set. */
    fun saveBitmapBgChange(): Bitmap? {
        val background = bitmapBackground ?: return null
        val result = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val radius = blurRadius(progressBlur)
        canvas.drawBitmap(if (radius > 0) BitmapUtils.blurBitmap(context, background, radius)!! else background, 0f, 0f, null)
        val toBitmap = Matrix()
        if (widthView > 0) toBitmap.setScale(background.width.toFloat() / widthView, background.height.toFloat() / heightView)
        drawStickers(canvas, toBitmap)
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val background = bitmapBackground ?: return
        val radius = blurRadius(progressBlur)
        if (radius > 0 && (bitmapBlurPreview == null || blurPreviewValue != radius)) {
            bitmapBlurPreview = BitmapUtils.blurBitmap(context, background, radius)
            blurPreviewValue = radius
        }
        val shown = if (radius > 0) bitmapBlurPreview!! else background
        canvas.drawBitmap(shown, null, RectF(0f, 0f, widthView.toFloat(), heightView.toFloat()), null)
        drawStickers(canvas, Matrix())
    }

    // Each person is drawn as it is, then again in each blend mode it has, as strong as that mode's value.
    private fun drawStickers(canvas: Canvas, toCanvas: Matrix) {
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        for (sticker in stickers) {
            val matrix = Matrix(sticker.matrix)
            matrix.postConcat(toCanvas)
            canvas.drawBitmap(sticker.bitmap, matrix, paint)
            for ((mode, value) in sticker.modes()) {
                if (value <= 0) continue
                val paintMode = Paint(paint)
                paintMode.xfermode = PorterDuffXfermode(mode)
                paintMode.alpha = value * 255 / 100
                canvas.drawBitmap(sticker.bitmap, matrix, paintMode)
            }
        }
    }

    // A touch on a person focuses it and drags it.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val touched = stickers.lastOrNull { contains(it, event.x, event.y) } ?: return false
                currentStickerFocus = touched
                lastX = event.x
                lastY = event.y
                if (MODES.containsKey(action)) imageListener?.isSelectStickerView(action)
            }
            MotionEvent.ACTION_MOVE -> {
                currentStickerFocus?.matrix?.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        return true
    }

    private fun contains(sticker: StickerBGChange, x: Float, y: Float): Boolean {
        val rect = RectF(0f, 0f, sticker.bitmap.width.toFloat(), sticker.bitmap.height.toFloat())
        sticker.matrix.mapRect(rect)
        return rect.contains(x, y)
    }
}
