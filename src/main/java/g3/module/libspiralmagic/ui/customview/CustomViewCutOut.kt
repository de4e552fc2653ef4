/*
 * Lets the user paint or erase a red mask over an image with a finger, and keeps an undo/redo
 * history of mask snapshots. Callers pass the image and mask to setBitmap, the bounding size to
 * setSizeMaxView, then a nonzero ratio to setRatio. The next measure fits the view to that ratio,
 * scales both bitmaps once, tints the mask red and seeds the history through reset. Each touch
 * event rebuilds the working bitmap from the current snapshot plus the stroke, and lifting the
 * finger pushes a copy onto listBitmap. onDraw shows the mask at partial opacity over the image,
 * and saveBitmap cuts the unscaled image by the mask's alpha.
 */
package g3.module.libspiralmagic.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.roundToInt

@SuppressLint("AppCompatCustomView")
class CustomViewCutOut(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr),
    View.OnTouchListener {

    // Path
    var pathDraw: Path = Path()
    /**
     * Only the current stroke is held here: both paths are reset on each ACTION_DOWN, and mode
     * decides which one gets points.
     */
    var pathClear: Path = Path()

    // Bitmap
    var bitmapOrigin: Bitmap? = null
    /**
     * Replaced in onMeasure by a copy scaled to the view and tinted red.
     */
    var bitmapMask: Bitmap? = null
    /**
     * Working mask at view size, drawn through canvasDraw; undo, redo and reset swap it for a new
     * bitmap, so canvasDraw must be rebuilt with it.
     */
    var bitmapDraw: Bitmap? = null

    // Canvas
    var canvasDraw: Canvas? = null

    // Paint
    var paint: Paint = Paint()
    /**
     * Alpha 150 of 255 lets the image show through the mask in onDraw.
     */
    private var paintShow: Paint = Paint()
    /**
     * Makes the scaling in onMeasure run once; setBitmap clears it so a new image is scaled on the
     * next measure.
     */
    private var isResize = false
    /**
     * Bounding box from setSizeMaxView, read by onMeasure only while ratio is nonzero.
     */
    private var withView = 0
    private var heightView = 0
    /**
     * Width divided by height; 0 means the view measures like a plain FrameLayout.
     */
    private var ratio = 0f

    // Default
    var bitmapDefault: Bitmap? = null

    // Logic
    private var newWidth = 0
    private var newHeight = 0

    // Point
    private var pointF: PointF? = null
    /**
     * While true, onTouch returns false and the touch is not consumed.
     */
    private var isLockTouch = false
    /**
     * Bounding box of the current stroke, restarted at ACTION_DOWN; the lifted-finger point is not
     * added.
     */
    var xMin = 0
    var xMax = 0
    var yMin = 0
    var yMax = 0
    /**
     * Mask history; indexBitmapInList is the snapshot in use, and any entries after it are redo
     * states.
     */
    var listBitmap = ArrayList<Bitmap>()
    var indexBitmapInList = 0

    // tag
    var tag = "CustomViewCutOut"
    /**
     * Width that reset restores; setSizeBrush1 adopts a new width as default only while this is 0.
     */
    var sizeBrushDefault = 50
    var sizeBrush = 50

    //List Paint Draw Mode
    var rectObject: Rect? = null
    /**
     * Values for mode: DRAW adds points to pathDraw, anything else to pathClear.
     */
    val DRAW = 1
    val CLEAR = 2

    //Current Draw Mode
    var mode = DRAW

    //Call Back
    var viewCutoutListener: ViewCutoutListener? = null

    /**
     * Stroke style with round joins and caps turns a dragged path into a brush line; stroke width
     * is set by setSizeBrush1, which reset calls.
     */
    init {
        // A FrameLayout skips its own onDraw unless told it draws.
        setWillNotDraw(false)
        setOnTouchListener(this)
        paintShow.isAntiAlias = true
        paintShow.alpha = 150
        paint.isAntiAlias = true
        paint.color = Color.RED
        paint.maskFilter =
            BlurMaskFilter(6f, BlurMaskFilter.Blur.SOLID)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true
    }

    /**
     * The new width takes effect at the next onCanvasDraw, which redraws the whole current stroke
     * with it.
     */
    fun setSizeBrush1(sizeBrush:Int){
        this.sizeBrush = sizeBrush
        if (sizeBrushDefault == 0) {
            sizeBrushDefault = sizeBrush
        }
        paint.strokeWidth = this.sizeBrush.toFloat()
    }

    /**
     * Must be called before setRatio, since onMeasure reads these values.
     */
    fun setSizeMaxView(width: Int, height: Int) {
        withView = width
        heightView = height
    }

    /**
     * requestLayout makes onMeasure run again with the new ratio.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Clears history and ratio so the next measure uses the parent's specs until setRatio is
     * called again; isResize is left as it is.
     */
    fun initView() {
        listBitmap.clear()
        ratio = 0f
        indexBitmapInList = 0
    }

    /**
     * bitmapDefault keeps the unscaled image for saveBitmap, while bitmapOrigin is later replaced
     * by a scaled copy.
     */
    fun setBitmap(bitmap: Bitmap, bitmapMask: Bitmap) {
        isResize = false
        bitmapDefault = bitmap
        bitmapOrigin = bitmap
        this.bitmapMask = bitmapMask
    }

    /**
     * The fitted size is the largest box with the ratio inside the bounds. Example: bounds
     * 1000x1500 at ratio 0.75 give 1000/0.75 = 1333 < 1500, so 1000x1333. Bounds 1000x1200 give
     * 1333 >= 1200, so the height becomes 1200 and the width 900.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (ratio != 0f) {
            val widthSize = withView
            val heightSize = heightView

            if (widthSize.toFloat() / ratio < heightSize.toFloat()) {
                newWidth = widthSize
                val heightByRatio: Int = (widthSize.toFloat() / ratio).roundToInt()
                newHeight = heightByRatio
            } else {
                newHeight = heightSize
                val widthByRatio: Int = (heightSize.toFloat() * ratio).roundToInt()
                newWidth = widthByRatio
            }
            val widthMeasureSpecs: Int = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY)
            val heightMeasureSpecs: Int = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
            // isResize becomes true even without a bitmap, so only a later setBitmap reopens the
            // scaling.
            if (!isResize) {
                isResize = true

                if (bitmapOrigin != null) {

                    //Resize
                    bitmapOrigin = getResizedBitmap(bitmapOrigin, newHeight, newWidth)
                    bitmapMask = getResizedBitmap(bitmapMask, newHeight, newWidth)

                    try {
                        bitmapDraw = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
                        canvasDraw = Canvas(bitmapDraw!!)
                        listBitmap.add(bitmapDraw!!.copy(bitmapDraw!!.config, true))
                        indexBitmapInList = listBitmap.size - 1


                        // Tinting before reset makes the red mask the first history entry, at
                        // index 0.
                        bitmapMask =
                            convertMaskToOneColor(Color.RED, bitmapMask!!)
                        reset(bitmapMask)
                    } catch (e: Exception) {
                        print(e)
                    }
                    invalidate()
                }
            }
            // EXACTLY specs force the fitted size, whatever the parent offered.
            super.onMeasure(widthMeasureSpecs, heightMeasureSpecs)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Height comes before width in the parameters. Scaling uses a filtered matrix, for example
     * 2000x1000 to 1000x500 is a scale of 0.5 on both axes.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        // Invalid input or target size: the bitmap is returned unchanged
        if (bm == null || newHeight <= 0 || newWidth <= 0) {
            return bm
        }
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        matrix.postScale(
            newWidth.toFloat() / width,
            newHeight.toFloat() / height
        )
        return Bitmap
            .createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    /**
     * bitmapOrigin must be set whenever bitmapDraw is, because it is drawn unchecked.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Log.d("LOC_VP_FOCUS", "canvas=${canvas}")
        Log.d("LOC_VP_FOCUS", "canvas=${bitmapDraw}")
        if (bitmapDraw != null && canvas != null) {
            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, Paint())
            canvas.drawBitmap(bitmapDraw!!, 0f, 0f, paintShow)
        }
    }

    /**
     * Rebuilt from scratch on each event: wipe, draw the current snapshot, draw the draw path with
     * SRC so its pixels become opaque red, then punch the clear path transparent with CLEAR.
     * Redrawing the snapshot each time keeps the growing path from stacking its blur and alpha.
     */
    private fun onCanvasDraw() {
        if (canvasDraw != null) {
            canvasDraw!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            paint.isAntiAlias = true
            paint.color = Color.RED
            paint.alpha = 255
            paint.xfermode = null
            if (listBitmap.size != 0) {
                val bitmap1 = listBitmap[indexBitmapInList]
                canvasDraw!!.drawBitmap(bitmap1, 0f, 0f, paint)
            }
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            canvasDraw!!.drawPath(pathDraw, paint)
            paint.color = Color.TRANSPARENT
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvasDraw!!.drawPath(pathClear, paint)
            invalidate()
        }
    }

    /**
     * Only the working bitmap is wiped; the history is untouched, so the next touch redraws the
     * current snapshot.
     */
    fun clear() {
        if (canvasDraw != null) {
            canvasDraw!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            invalidate()
        }
    }

    /**
     * The down point is used unclamped, while move and up points are clamped to the view.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (isLockTouch) {
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            pathDraw.reset()
            pathClear.reset()
            if (mode == DRAW) {
                pathDraw.moveTo(event.x, event.y)
            } else {
                pathClear.moveTo(event.x, event.y)
            }
            pointF = PointF(event.x, event.y)
            xMin = event.x.toInt()
            xMax = event.x.toInt()
            yMin = event.y.toInt()
            yMax = event.y.toInt()
            onCanvasDraw()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val pX = limitX(event.x)
            val pY = limitY(event.y)
            if (mode == DRAW) {
                pathDraw.lineTo(pX, pY)
            } else {
                pathClear.lineTo(pX, pY)
            }
            findXYMinMax(pX.toInt(), pY.toInt())
            onCanvasDraw()
        }
        // Before the working bitmap is made (setBitmap and onMeasure), a lifted finger records nothing.
        if (event.action == MotionEvent.ACTION_UP && bitmapDraw != null) {
            val pX = limitX(event.x)
            val pY = limitY(event.y)
            if (mode == DRAW) {
                pathDraw.lineTo(pX, pY)
            } else {
                pathClear.lineTo(pX, pY)
            }

            onCanvasDraw()
            // After an undo, a new stroke drops every snapshot past the index before appending.
            // Example: size 5 at index 2 removes entries 4 and 3, then adds the new one at index
            // 3, so redo is lost.
            if (indexBitmapInList != listBitmap.size - 1) {
                if (listBitmap.isNotEmpty()) {
                    while (indexBitmapInList != listBitmap.size - 1) {
                        listBitmap.removeAt(listBitmap.size - 1)
                    }
                }
                viewCutoutListener?.OnHideRedo()
            }
            // A copy is stored so further drawing on bitmapDraw leaves the snapshot unchanged.
            listBitmap.add(bitmapDraw!!.copy(bitmapDraw!!.config, true))
            indexBitmapInList = listBitmap.size - 1
            viewCutoutListener?.OnShowUndo()
            invalidate()
        }
        return true
    }

    /**
     * Clamps into [0, width] so strokes stay within the view; limitY does the same with height.
     */
    private fun limitX(pX: Float): Float {
        var pXs = pX
        if (pXs < 0) {
            pXs = 0f
        } else if (pXs > width) {
            pXs = width.toFloat()
        }
        return pXs
    }

    private fun limitY(pY: Float): Float {
        var pYs = pY
        if (pYs < 0) {
            pYs = 0f
        } else if (pYs > height) {
            pYs = height.toFloat()
        }
        return pYs
    }

    /**
     * Widens the stroke bounding box to include the point.
     */
    private fun findXYMinMax(x: Int, y: Int) {
        if (x < xMin) {
            xMin = x
        }
        if (x > xMax) {
            xMax = x
        }
        if (y < yMin) {
            yMin = y
        }
        if (y > yMax) {
            yMax = y
        }
    }

    /**
     * The index is decremented and floored at 0. Redo is shown if entries remain after the index,
     * and undo is hidden at 0. Example: size 3 at index 2 goes to 1, with both shown. The working
     * bitmap becomes a copy, so new strokes do not change the history.
     */
    fun undo(){
        Log.d(tag, "undo indexBitmapInList = $indexBitmapInList")
        Log.d(tag, "undo listBitmap.size - 1 = " + (listBitmap.size - 1))
        if (--indexBitmapInList <= 0) {
            indexBitmapInList = 0
        }
        if (indexBitmapInList < listBitmap.size - 1) {
            viewCutoutListener?.OnShowRedo()
        }
        Log.d(tag, "undo After indexBitmapInList = $indexBitmapInList")
        Log.d(tag, "undo After listBitmap.size - 1 = " + (listBitmap.size - 1))
        if (indexBitmapInList == 0) {
            viewCutoutListener?.OnHideUndo()
        } else {
            viewCutoutListener?.OnShowUndo()
        }
        bitmapDraw = listBitmap[indexBitmapInList]!!
            .copy(listBitmap[indexBitmapInList]!!.config, true)
        canvasDraw = Canvas(bitmapDraw!!)
        invalidate()
    }

    /**
     * Mirror of undo, with the index capped at the last entry. Redo is hidden there, and undo is
     * shown when the index is above 0.
     */
    fun redo(){
        Log.d(tag, "redo indexBitmapInList = $indexBitmapInList")
        Log.d(tag, "redo listBitmap.size - 1 = " + (listBitmap.size - 1))
        if (++indexBitmapInList > listBitmap.size - 1) {
            indexBitmapInList = listBitmap.size - 1
        }
        if (indexBitmapInList > 0) {
            viewCutoutListener?.OnShowUndo()
        }
        Log.d(tag, "redo After indexBitmapInList = $indexBitmapInList")
        Log.d(tag, "redo After listBitmap.size - 1 = " + (listBitmap.size - 1))
        if (indexBitmapInList == listBitmap.size - 1) {
            viewCutoutListener?.OnHideRedo()
        } else {
            viewCutoutListener?.OnShowRedo()
        }
        bitmapDraw = listBitmap[indexBitmapInList]!!
            .copy(listBitmap[indexBitmapInList]!!.config, true)
        canvasDraw = Canvas(bitmapDraw!!)
        invalidate()
    }

    /**
     * The output has the unscaled image size. The working mask is scaled up to it, and DST_IN
     * keeps each image pixel weighted by the mask's alpha, so unmasked areas come out transparent.
     * Returns null before setBitmap.
     */
    fun saveBitmap():Bitmap?{
        if (bitmapDefault == null)
            return null
        val bit = Bitmap
            .createBitmap(
                bitmapDefault!!.width,
                bitmapDefault!!.height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(bit)
        val paint = Paint()
        canvas.drawBitmap(bitmapDefault!!, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        val bitMaskResize = getResizedBitmap(
            bitmapDraw,
            bitmapDefault!!.height,
            bitmapDefault!!.width
        )
        if (bitMaskResize != null) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(bitMaskResize, 0f, 0f, paint)
        }
        return bit
    }

    /**
     * Tells the host when to show or hide undo and redo controls.
     */
    interface ViewCutoutListener{
        fun OnShowUndo()
        fun OnHideUndo()
        fun OnShowRedo()
        fun OnHideRedo()
    }

    /**
     * SRC_IN recolors every pixel to the given color but keeps its alpha, so a half-transparent
     * blue pixel becomes half-transparent red.
     */
    private fun convertMaskToOneColor(color: Int, maskBitmap: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

        val result = Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(maskBitmap, 0f, 0f, paint)

        return result
    }


    /**
     * Restores the default brush and leaves one history entry: the mask drawn onto a blank bitmap
     * the size of bitmapOrigin, or an empty bitmap if the mask is null. Requires bitmapOrigin to
     * be set.
     */
    fun reset(maskBitmap: Bitmap?) {
        setSizeBrush1(sizeBrushDefault)
        listBitmap.clear()
        bitmapDraw = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        )
        canvasDraw = Canvas(bitmapDraw!!)
        maskBitmap?.let { canvasDraw!!.drawBitmap(it, 0f, 0f, Paint()) }
        listBitmap.add(bitmapDraw!!.copy(bitmapDraw!!.config, true))
        indexBitmapInList = listBitmap.size - 1
        viewCutoutListener?.OnHideUndo()
        viewCutoutListener?.OnHideRedo()
        invalidate()
    }

    /**
     * Returns the snapshot itself, not a copy, so changes made by the caller alter the history.
     */
    fun apply(): Bitmap {
        return listBitmap[indexBitmapInList]!!
    }
}
