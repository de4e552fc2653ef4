/*
 * setData must come first: it sets the template size and sizes the per-slot lists to the slot
 * count, so that one slot index serves the photo, zoom and offset lists alike. setStoryViewTouch
 * routes a given view's gestures here; taps are resolved to slots and go either to the editor
 * fragment or to the selection. The rotate, flip, zoom and filter calls all act on the selected
 * slot. onDraw scales the view to template pixels and calls drawStory, while saveRealImage calls
 * drawStory unscaled on a template-sized bitmap, so the screen and the saved image share one
 * drawing path.
 */
package g3.modulestory.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import g3.modulestory.activity.StoryMainEditorFragment
import g3.modulestory.data.StoryLayerPhotoData
import kotlin.math.abs
import kotlin.math.max

/**
 * The story canvas: each photo slot of the template shows its photo (cropped to fill the slot, cut
 * to the slot's shape, moved and zoomed by the user) or, while empty, the slot's shape with the add
 * icon; the frames are drawn over all. Template coordinates are the frame's pixels. A tap on an empty
 * slot asks the editor for photos (all slots at once while the story has none), a tap on a photo
 * selects it for the editor's photo tools.
 */
class StoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives the results of taps; with none set, a tap on an empty slot asks for nothing, but a
     * tap on a filled slot still selects it.
     */
    private var mainActivity: StoryMainEditorFragment? = null
    /**
     * True by default, so every setData drops the photos unless the editor switches this off
     * first.
     */
    private var shouldResetDataPhoto = true
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Both start at 1, so scaleView never divides by zero before setData runs.
     */
    private var templateWidth = 1
    private var templateHeight = 1
    private var bmAdd: Bitmap? = null
    private var listFrame: List<Bitmap?> = ArrayList()
    private var listLayer: List<StoryLayerPhotoData> = ArrayList()

    /** Per slot: the photo, its zoom over "fill the slot", and its offset in template pixels. */
    private val listPhoto = ArrayList<Bitmap?>()
    /**
     * These lists are resized to the slot count in setData, so the indices below are valid for
     * every slot.
     */
    private val listZoom = ArrayList<Float>()
    private val listOffsetX = ArrayList<Float>()
    private val listOffsetY = ArrayList<Float>()

    /**
     * -1 while nothing is selected; only onTap sets a slot, and setData and resetDefault clear it.
     */
    var currentPositionSelected = -1
        private set

    val currentBitmapPhotoSelected: Bitmap?
        get() = listPhoto.getOrNull(currentPositionSelected)

    /**
     * DST_IN keeps the photo only where the slot shape is opaque, so the photo takes the slot's
     * shape; drawStory gives it its own layer for this.
     */
    private val paintMask = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val paintBitmap = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * SRC_IN tints an empty slot's shape light grey and keeps the shape's alpha.
     */
    private val paintEmpty = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        colorFilter = android.graphics.PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN)
    }
    private val paintSelected = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4f
    }

    fun setMainActivity(fragment: StoryMainEditorFragment) {
        mainActivity = fragment
    }

    fun setShouldResetDataPhoto(reset: Boolean) {
        shouldResetDataPhoto = reset
    }

    /**
     * A new template of width x height on screen. Unless told to keep them, the photos are
     * dropped; kept photos stay in their slot numbers.
     */
    fun setData(
        width: Int,
        height: Int,
        bmAdd: Bitmap?,
        bmFilter: Bitmap?,
        bmChangePhoto: Bitmap?,
        frames: ArrayList<Bitmap?>,
        layers: ArrayList<StoryLayerPhotoData>
    ) {
        viewWidth = width
        viewHeight = height
        this.bmAdd = bmAdd
        // Copied, so later changes to the caller's lists do not reach the canvas.
        listFrame = ArrayList(frames)
        listLayer = ArrayList(layers)
        // The first frame's size defines template pixels. Without frames, the template reaches the
        // furthest slot corner, so slots ending at (1080, 1920) give 1080x1920; with no slots
        // either, the template takes the on-screen size.
        val firstFrame = frames.firstOrNull()
        if (firstFrame != null) {
            templateWidth = firstFrame.width
            templateHeight = firstFrame.height
        } else {
            templateWidth = max(1, layers.maxOfOrNull { it.endPoint.x } ?: width)
            templateHeight = max(1, layers.maxOfOrNull { it.endPoint.y } ?: height)
        }
        if (shouldResetDataPhoto) {
            listPhoto.clear()
        }
        // Trims or pads with empty slots so that kept photos keep their slot numbers; with three
        // kept photos and a two-slot template, the third photo is dropped.
        while (listPhoto.size > layers.size) listPhoto.removeAt(listPhoto.size - 1)
        while (listPhoto.size < layers.size) listPhoto.add(null)
        // Zoom and offsets always restart at fill-the-slot and centred, even for kept photos.
        listZoom.clear()
        listOffsetX.clear()
        listOffsetY.clear()
        for (i in layers.indices) {
            listZoom.add(1f)
            listOffsetX.add(0f)
            listOffsetY.add(0f)
        }
        currentPositionSelected = -1
        // With no layout params yet, the size is used only for scaling and is not applied to the
        // view.
        layoutParams?.let {
            it.width = width
            it.height = height
            requestLayout()
        }
        invalidate()
    }

    /** Taps and drags on touchView go to this canvas; onTouch runs after each tap. */
    @SuppressLint("ClickableViewAccessibility")
    fun setStoryViewTouch(touchView: StoryView, onTouch: () -> Unit) {
        // Movement past the system touch slop turns a press into a drag, and a drag never counts
        // as a tap.
        val slop = ViewConfiguration.get(context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var lastX = 0f
        var lastY = 0f
        var moved = false
        // The gesture state lives in this closure, so each call starts its own.
        touchView.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    lastX = event.x
                    lastY = event.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Once the slop is passed, moved stays true until the next ACTION_DOWN.
                    if (abs(event.x - downX) > slop || abs(event.y - downY) > slop) moved = true
                    val pos = currentPositionSelected
                    // A drag moves the selected photo only when it started on that photo's slot.
                    // Dividing by the scale turns view pixels into template pixels, so a 30 px
                    // drag at scale 0.5 moves the photo 60 template pixels.
                    if (moved && pos >= 0 && slotAt(downX, downY) == pos) {
                        listOffsetX[pos] = listOffsetX[pos] + (event.x - lastX) / scaleView()
                        listOffsetY[pos] = listOffsetY[pos] + (event.y - lastY) / scaleView()
                        invalidate()
                    }
                    // Updated on every move, even when nothing is dragged, so each step adds only
                    // the distance since the previous event.
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    if (!moved) {
                        onTap(event.x, event.y)
                        onTouch()
                    }
                }
            }
            // Consumes every event, so touchView's own click handling never receives it.
            true
        }
    }

    private fun onTap(x: Float, y: Float) {
        val pos = slotAt(x, y)
        if (pos < 0) {
            resetDefault()
            return
        }
        mainActivity?.hideSelectSticker()
        if (listPhoto[pos] == null) {
            // The multi-photo picker is used only when the template has more than one slot and all
            // of them are empty; otherwise only the tapped slot asks for a photo.
            if (listPhoto.size > 1 && listPhoto.all { it == null }) {
                mainActivity?.pickMultiImage(listPhoto.size)
            } else {
                mainActivity?.choosePhoto(pos)
            }
        } else {
            // Only a filled slot can become selected.
            currentPositionSelected = pos
            mainActivity?.showBottomBarEdit()
            invalidate()
        }
    }

    /** The slot under the view point (x, y), the topmost first; -1 for none. */
    private fun slotAt(x: Float, y: Float): Int {
        // Tests in template pixels and goes from the last slot down, so where slots overlap, the
        // later slot (drawn on top) wins.
        val tx = x / scaleView()
        val ty = y / scaleView()
        for (i in listLayer.indices.reversed()) {
            if (slotRect(i).contains(tx, ty)) return i
        }
        return -1
    }

    /**
     * One factor is used for both axes, taken from the widths: a view 540 wide over a template
     * 1080 wide gives 0.5.
     */
    private fun scaleView(): Float = viewWidth.toFloat() / templateWidth

    private fun slotRect(i: Int): RectF {
        val layer = listLayer[i]
        return RectF(
            layer.startPoint.x.toFloat(), layer.startPoint.y.toFloat(),
            layer.endPoint.x.toFloat(), layer.endPoint.y.toFloat()
        )
    }

    fun setPhotoWithPosition(bitmap: Bitmap, position: Int) {
        // Positions outside the slots are ignored; a new photo starts centred at fill-the-slot
        // zoom.
        if (position !in listPhoto.indices) return
        listPhoto[position] = bitmap
        listZoom[position] = 1f
        listOffsetX[position] = 0f
        listOffsetY[position] = 0f
        invalidate()
    }

    /** A filtered photo replaces the one in its slot, keeping where the user put it. */
    fun setPhotoFilterWithPosition(bitmap: Bitmap?, position: Int) {
        if (position !in listPhoto.indices || bitmap == null) return
        listPhoto[position] = bitmap
        invalidate()
    }

    fun setCurrentBitmapPhotoSelected(bitmap: Bitmap?) {
        val pos = currentPositionSelected
        if (pos !in listPhoto.indices || bitmap == null) return
        listPhoto[pos] = bitmap
        invalidate()
    }

    fun rotate() {
        transformSelected(Matrix().apply { postRotate(90f) })
    }

    fun flipH() {
        transformSelected(Matrix().apply { postScale(-1f, 1f) })
    }

    fun flipV() {
        transformSelected(Matrix().apply { postScale(1f, -1f) })
    }

    /**
     * Builds a new bitmap; after a 90° turn, width and height swap and the fill is recomputed at
     * the next draw. Does nothing while no photo is selected.
     */
    private fun transformSelected(matrix: Matrix) {
        val bitmap = currentBitmapPhotoSelected ?: return
        listPhoto[currentPositionSelected] =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        invalidate()
    }

    fun zoomIn() {
        val pos = currentPositionSelected
        if (currentBitmapPhotoSelected == null) return
        // Each step multiplies by 1.1 with no upper bound; three steps give about 1.331.
        listZoom[pos] = listZoom[pos] * ZOOM_STEP
        invalidate()
    }

    /** Zooms out down to the size that just fills the slot. */
    fun zoomOut() {
        val pos = currentPositionSelected
        if (currentBitmapPhotoSelected == null) return
        // For example, 1.05 / 1.1 ≈ 0.95 is raised back to 1.
        listZoom[pos] = max(1f, listZoom[pos] / ZOOM_STEP)
        invalidate()
    }

    /** Nothing selected any more. */
    fun resetDefault() {
        currentPositionSelected = -1
        invalidate()
    }

    /** The story at the template's own size, on white, without the selection mark. */
    fun saveRealImage(onSaved: (Bitmap) -> Unit) {
        // Drawn without the view's scale, so the result matches the frame's pixels; the add icon
        // is left out as well.
        val bitmap = Bitmap.createBitmap(templateWidth, templateHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawStory(canvas, false)
        // onSaved runs on the calling thread before this method returns.
        onSaved(bitmap)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until setData supplies slots or frames.
        if (listLayer.isEmpty() && listFrame.isEmpty()) return
        canvas.save()
        // Scaling once here lets drawStory work entirely in template pixels.
        canvas.scale(scaleView(), scaleView())
        drawStory(canvas, true)
        canvas.restore()
    }

    /** Draws in template coordinates. */
    private fun drawStory(canvas: Canvas, onScreen: Boolean) {
        for (i in listLayer.indices) {
            val rect = slotRect(i)
            val mask = listLayer[i].bmLayer
            val photo = listPhoto.getOrNull(i)
            if (photo != null) {
                // A separate layer per photo makes DST_IN cut only this photo and not what is
                // already drawn; the layer's bounds also clip the photo to the slot rectangle.
                val layer = canvas.saveLayer(rect, null)
                // The larger of the two ratios makes the photo cover the slot and overflow on one
                // axis. A 400x300 slot and a 1000x1000 photo give 0.4, so the photo is drawn
                // 400x400, then multiplied by the user's zoom.
                val fill = max(rect.width() / photo.width, rect.height() / photo.height) * listZoom[i]
                val w = photo.width * fill
                val h = photo.height * fill
                val left = rect.centerX() - w / 2 + listOffsetX[i]
                val top = rect.centerY() - h / 2 + listOffsetY[i]
                canvas.drawBitmap(photo, null, RectF(left, top, left + w, top + h), paintBitmap)
                // Without a shape, the photo is cut only by the layer's rectangle.
                if (mask != null) {
                    canvas.drawBitmap(mask, null, rect, paintMask)
                }
                canvas.restoreToCount(layer)
            } else {
                if (mask != null) {
                    canvas.drawBitmap(mask, null, rect, paintEmpty)
                }
                val add = bmAdd
                if (onScreen && add != null) {
                    // The add icon is a third of the slot's shorter side, centred in the slot.
                    val size = minOf(rect.width(), rect.height()) / 3
                    canvas.drawBitmap(
                        add, null,
                        RectF(rect.centerX() - size / 2, rect.centerY() - size / 2, rect.centerX() + size / 2, rect.centerY() + size / 2),
                        paintBitmap
                    )
                }
            }
            if (onScreen && i == currentPositionSelected) {
                canvas.drawRect(rect, paintSelected)
            }
        }
        // Every frame is stretched over the whole template, in list order, on top of all the
        // slots.
        val whole = Rect(0, 0, templateWidth, templateHeight)
        for (frame in listFrame) {
            if (frame != null) canvas.drawBitmap(frame, null, whole, paintBitmap)
        }
    }

    companion object {
        private const val ZOOM_STEP = 1.1f
    }
}
