/*
 * Lets the user stamp icon bitmaps along a touch gesture, or erase strokes, over a background
 * image, and keeps flattened snapshots for undo and redo. Touch input flows from onActionDown
 * through onActionMove to onActionUp. Down records the start point and shows a circle cursor. Move
 * queues icon stamps in listDrawBitmap, or builds erase images from livePath. Up renders the whole
 * view into a new bitmap that is appended to listCanvas and listUndoRedo. onDraw paints the
 * background, then the newest snapshot or erase image, then pending stamps and the cursor. The
 * mode comes from the companion field stateView, and icons are loaded asynchronously with Glide.
 */
package g3.module.brush.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.module.brush.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * setStrokeWidth dereferences brushViewListener with !!, so a listener must be set before it runs,
 * including the call made once Glide finishes loading icons.
 */
class BrushView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var centerX  = 0f
    private var centerY = 0f
    private var dx  = 0f
    private var dy  = 0f
    /**
     * Touch-down point, used as the reference vector for the rotation measured around (centerX,
     * centerY).
     */
    private var _refX  = 0f
    private var _refY  = 0f
    private var _rotation  = 0f
    /**
     * Angle change of the current gesture; rotateUp adds it into _persistentRotation and resets
     * it, while _rotation holds its absolute value for stamps.
     */
    private var _activeRotation = 0f
    private var _persistentRotation = 0f


    private var touchStartX  = 0f
    private var touchStartY  = 0f
    /**
     * Position of the last placed stamp, used to space stamps in non-color mode.
     */
    private var eventDrawX = 0f
    private var eventDrawY = 0f
    /**
     * Index of the next icon to stamp; it cycles through listIconBitmap.
     */
    private var indexDraw  = 0
    private var isColorBrush : Boolean = false


    private var ratio: Float = 0f
    private var bitmapOrigin: Bitmap ?= null
    /**
     * Minimum movement in pixels on either axis before the eraser path is extended.
     */
    private val touchLivePath = 4f

    /**
     * A gesture whose total movement stays under these values on both axes counts as a tap and
     * stamps one icon at the start point.
     */
    private val maxDownX = 10f
    private val maxDownY = 10f

    /**
     * Icons already resized to sizeDraw, and recolored in color mode; these are what gets stamped.
     */
    private val listIconBitmap = ArrayList<Bitmap>()
    /**
     * Snapshot history; the last entry is the current drawing shown by onDraw and returned by
     * getBitmap.
     */
    private val listCanvas = ArrayList<Bitmap>()
    /**
     * Erase images produced during the current gesture; cleared on touch-up.
     */
    private val listErase = ArrayList<Bitmap>()
    /**
     * Full snapshot list kept for redo; listCanvas is a prefix of it after undo.
     */
    private val listUndoRedo = ArrayList<Bitmap>()
    private var brushViewListener: BrushViewListener? = null
    private var sizeDraw = 200
    private var paint = Paint()
    private val paintCircle = Paint()
    private val matrixDraw = Matrix()
    private val matrixCircle = Matrix()
    private var isSizeTouch: Boolean = false
    private var colorViewDraw = "#FFF9C4"
    /**
     * Icons as loaded by Glide, kept so that resizing and recoloring always start from the loaded
     * pixels.
     */
    private var listBitmapDefault = ArrayList<Bitmap>()
    private val listDrawBitmap = ArrayList<BitmapDraw>()
    private var livePath: Path = Path()
    /**
     * Circle drawable rendered once in init; the cursor is rescaled from it.
     */
    private val bitmapSize: Bitmap
    private var bitmapCircle: Bitmap? = null
    /**
     * Last point appended to livePath by easeMove.
     */
    private var pathX: Float = 0f
    private var pathY: Float = 0f
    /**
     * Size of listErase when onDraw last drew from it, so a repeated draw without new erase input
     * falls back to the snapshot.
     */
    private var sizeEra : Int = 0
    private var newWidth : Int = 0
    private var newHeight : Int = 0
    var widthNew : Int =0
    var heightNew: Int =0
    /**
     * Available space set through setSizeView; onMeasure uses it instead of the incoming measure
     * specs when a ratio is set.
     */
    private var withView: Float = 0f
    private var heightView: Float = 0f
    /**
     * True once the background has been scaled to the measured size, so later measure passes do
     * not scale it again.
     */
    private var isReSize = false
    /**
     * Set by undoClick; the next touch-down then replaces listUndoRedo with listCanvas, dropping
     * redo steps.
     */
    private var isDraw = false;


    fun setSizeView(withView: Float,heightView: Float) {
        this.withView = withView
        this.heightView = heightView
    }

    /**
     * Width-to-height ratio used by onMeasure; requestLayout makes the new value take effect.
     */
    fun setRatio(num: Float) {
        ratio = num
        requestLayout()
    }

    /**
     * Drops the background, all history and icons, and resets color and paint; sizeDraw and
     * stateView keep their values.
     */
    fun clearView() {
        bitmapOrigin = null
        listCanvas.clear()
        listErase.clear()
        listDrawBitmap.clear()
        listUndoRedo.clear()
        listIconBitmap.clear()
        listBitmapDefault.clear()
        colorViewDraw = "#FFF9C4"
        paint = Paint()
    }

    /**
     * Clearing isReSize makes the next onMeasure scale this bitmap to the view size.
     */
    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        isReSize = false
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas!!.save()
        canvas.apply {
            bitmapOrigin?.apply {
                canvas.drawBitmap(this, 0f, 0f, Paint())
            }
            // Brush mode draws the current snapshot and then every pending stamp centered on its
            // touch point; preRotate after setTranslate turns each stamp about its own top-left
            // corner.
            if(stateView == "brush") {
                if(listCanvas.size > 0) {
                    matrixDraw.setTranslate(0f,0f)
                    canvas.drawBitmap(listCanvas.get(listCanvas.size -1), matrixDraw,  paint)
                }
                for (item in listDrawBitmap) {
                    matrixDraw.setTranslate((item.x - item.bitmap.width/2), (item.y - item.bitmap.height/2))
                    matrixDraw.preRotate(item.rotate)
                    canvas.drawBitmap(item.bitmap, matrixDraw,  paint)
                }
            }else {
                // Any other mode draws the newest erase image only when listErase has grown since
                // the last draw, and otherwise the current snapshot.
                if(listErase.size > 0 && sizeEra != listErase.size) {
                    matrixDraw.setTranslate(0f,0f)
                    canvas.drawBitmap(listErase.get(listErase.size -1), matrixDraw, paint)
                    sizeEra = listErase.size
                }else  if(listCanvas.size > 0) {
                    matrixDraw.setTranslate(0f,0f)
                    canvas.drawBitmap(listCanvas.get(listCanvas.size -1), matrixDraw,  paint)
                }
            }

            // The cursor is shown only while a finger is down and icons are loaded.
            if (isSizeTouch && listIconBitmap.size > 0){
                bitmapCircle?.let { canvas.drawBitmap(it, matrixCircle, paintCircle) }
            }
        }
        canvas.restore()
    }

    /**
     * Returning true for down, move and up keeps the gesture coming to this view; other actions
     * return false. Exceptions thrown while moving are printed and the event is still consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                onActionDown(event)
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                try {
                    onActionMove(event)
                }catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                onActionUp(event)
                return true
            }
        }
        return false
    }
    /**
     * Fits the ratio inside withView by heightView. With 1000 by 1500 and ratio 0.75, 1000/0.75 is
     * about 1333, which is under 1500, giving 1000 by 1333. With ratio 0.5, 2000 is not under
     * 1500, giving 750 by 1500.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0f) {
            val width = withView.toInt()
            val height = heightView.toInt()
            if (width.toFloat() / ratio < height) {
                newWidth = width
                newHeight = (width.toFloat() / ratio).roundToInt()
            } else {
                newHeight = height
                newWidth = (height.toFloat() * ratio).roundToInt()
            }
            bitmapOrigin?.apply {
                if(!isReSize) {
                    bitmapOrigin = getResizedBitmap(this, newHeight, newWidth)
                    isReSize = true
                }
            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Returns the input unchanged when it is null or either target size is not positive; otherwise
     * scales each axis independently with filtering. Height is passed before width.
     */
    private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        var resizedBitmap: Bitmap? = bm
        if(bm != null && newHeight > 0 && newWidth > 0) {
            val width = bm.width
            val height = bm.height
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            resizedBitmap =  Bitmap.createBitmap(bm,0,0, width, height, matrix, true)
        }
        return resizedBitmap
    }

    /**
     * The order matters. isSizeTouch is cleared and sizeEra reset before saveCanvasToBitmap, so
     * the rendered snapshot leaves out the cursor but includes the pending stamps and the latest
     * erase image. Those lists are cleared only afterwards.
     */
    private fun onActionUp(event: MotionEvent) {
        brushViewListener?.onTouchView(false)
        if(isSizeTouch && listIconBitmap.size >0 ) {
            brushViewListener?.undoSelected(true)
        }
        isSizeTouch = false
        val dx = event.x - touchStartX;
        val dy = event.y  - touchStartY;
        matrixCircle.setTranslate(0f,0f)
        bitmapCircle = BitmapUtils.getResizedBitmap(bitmapSize, 1, 1)
        // Example: a total movement of (5, 3) is under 10 on both axes, so in brush mode one icon
        // is stamped at the start point.
        if (abs(dx) < maxDownX && abs(dy) < maxDownY) {
            if (stateView == "brush") {
                addBitmap(touchStartX,touchStartY, 0f)
            }
        }
        rotateUp()
        invalidate()
        sizeEra = 0
        saveCanvasToBitmap()
        listDrawBitmap.clear()
        listErase.clear()
        sizeEra = 0
        livePath = Path()
    }

    /**
     * Example: persistent 350 plus active 30 gives 380, which the loop brings to 20.
     */
    private fun rotateUp(){
        _persistentRotation += _activeRotation

        // normalize the rotation range [0, 360]
        while (_persistentRotation > 360) {
            _persistentRotation -= 360f
        }
        while (_persistentRotation < 0) {
            _persistentRotation += 360f
        }

        // reset active rotation
        _activeRotation = 0f
    }

    /**
     * bitmapCircle is never null here, because touch-up shrinks it to 1 by 1 instead of clearing
     * it.
     */
    private fun onActionMove(event: MotionEvent) {
        dx = event.x - touchStartX
        dy = event.y - touchStartY
        matrixCircle.setTranslate(event.x - bitmapCircle!!.width/2,event.y - bitmapCircle!!.height/2)
        easeMove(event)
        rotateBrush(event)
        // Color brushes stamp on every move event. Other brushes stamp only after moving more than
        // sizeDraw along one axis from the last stamp. For example, with size 200, a last stamp at
        // (100,100) and a move to (250,320) gives dy 220, which places a stamp and moves the
        // reference.
        if(isColorBrush) {
            if(stateView == "brush") {
                addBitmap(event.x,event.y, _rotation)
            }
        }else {
            if(( event.y -eventDrawY) >  sizeDraw || ( event.y -eventDrawY) <  -sizeDraw || ( event.x -eventDrawX) >  sizeDraw || ( event.x -eventDrawX) <  -sizeDraw) {
                eventDrawY = event.y
                eventDrawX = event.x
                if(stateView == "brush") {
                    addBitmap(event.x,event.y, _rotation)
                }
            }
        }
        // Each eraser move adds an entry built from the whole livePath so far; this needs at least
        // one snapshot to draw into.
        if(stateView == "easer") {
            if(listCanvas.size > 0) {
                listErase.add(bitmapClear())
            }
        }
        invalidate()
    }

    /**
     * Paints livePath with a CLEAR transfer mode and a round stroke of width sizeDraw, which turns
     * the covered pixels transparent. The whole path is redrawn on every call.
     */
    private fun bitmapClear(): Bitmap {
        // Draws into a copy of the newest snapshot, made once per gesture, so the history keeps the
        // original and every listErase entry refers to that copy.
        val bitmap = if(listCanvas[listCanvas.size-1] != null){
            listErase.lastOrNull() ?: listCanvas[listCanvas.size-1].copy(Bitmap.Config.ARGB_8888, true)
        } else {
            Bitmap.createBitmap(
                listCanvas[listCanvas.size-1].width,
                listCanvas[listCanvas.size-1].height,
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(bitmap!!)
        canvas.drawARGB(0, 0, 0, 0)
        val paint = Paint()
        paint.apply {
            strokeWidth = sizeDraw.toFloat()
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            maskFilter = BlurMaskFilter(5f,BlurMaskFilter.Blur.SOLID)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        canvas.drawPath(livePath, paint)
        return bitmap
    }

    /**
     * The y components are inverted so upward counts as positive. The update is skipped when
     * either component is zero, which leaves the previous angle in place.
     */
    private fun rotateBrush(event: MotionEvent){
        val vx = event.x - centerX
        val vy = centerY - event.y

        if (vx != 0f && vy != 0f){
            val angCurr = BitmapUtils.computeAngle(vx, vy)
            val vxAct = _refX - centerX
            val vyAct = centerY - _refY
            _activeRotation = (BitmapUtils.computeAngle(vxAct, vyAct) - angCurr).toFloat()
            _rotation = abs(_activeRotation)
        }
    }

    /**
     * Smooths the eraser path by using the previous point as the control point and ending at the
     * midpoint. Example: from (0,0) a move to (10,2) passes the 4 px threshold and adds
     * quadTo(0,0,5,1).
     */
    private fun easeMove(event: MotionEvent){
        if(stateView == "easer"){
            val dx = abs(event.x - pathX)
            val dy = abs(event.y - pathY)
            if (dx >= touchLivePath || dy >= touchLivePath) {
                val midX = (event.x + pathX)/2
                val midY = (event.y + pathY)/2
                livePath.quadTo(pathX, pathY, midX, midY)
                pathX = event.x
                pathY = event.y
            }
        }
    }

    /**
     * After an undo, a new gesture makes the current history the redo base, so undone snapshots
     * can no longer be redone.
     */
    private fun onActionDown(event: MotionEvent) {
        if(isDraw){
            listUndoRedo.clear()
            listUndoRedo.addAll(listCanvas)
            brushViewListener?.redoSelect(false)
            isDraw = false
        }
        brushViewListener?.onTouchView(true)
        isSizeTouch = true
        touchStartX = event.x
        touchStartY = event.y
        eventDrawY = event.y
        pathX = event.x
        pathY = event.y
        _refX = event.x
        _refY = event.y
        eventDrawX = touchStartX
        // Starts a new subpath at the touch point; onActionUp replaces livePath with an empty
        // path.
        livePath.moveTo(eventDrawX, touchStartY)
        bitmapCircle = BitmapUtils.getResizedBitmap(bitmapSize, sizeDraw, sizeDraw)
        matrixCircle.setTranslate(event.x - bitmapCircle!!.width/2,event.y - bitmapCircle!!.height/2)
    }

    /**
     * Does nothing until icons are loaded. Color stamps are always unrotated. Icons are used in
     * turn; with three icons the index runs 0, 1, 2, 0.
     */
    private fun addBitmap(x: Float, y: Float, rotate: Float ) {
        if(listIconBitmap.size > 0) {
            val bitmap = listIconBitmap.get(indexDraw)
            if(isColorBrush) {
                listDrawBitmap.add(
                    BitmapDraw(
                        listIconBitmap.get(indexDraw),
                        matrixDraw,
                        x, y, sizeDraw, 0f
                    )
                )
            }else {
                listDrawBitmap.add(
                    BitmapDraw(
                        bitmap,
                        matrixDraw,
                        x, y, sizeDraw, rotate
                    )
                )
            }

            indexDraw++
            if(indexDraw ==  listIconBitmap.size) {
                indexDraw = 0
            }
        }
    }

    fun getBitmap(): Bitmap? {
        if(listCanvas.isNotEmpty()) {
            return listCanvas.get(listCanvas.size -1)
        }
        return null
    }

    /**
     * Each Glide load finishes asynchronously. The load whose URL string equals the last list
     * entry is taken as the end: it reports progress and rebuilds icons from listBitmapDefault
     * through setStrokeWidth and setColor. listBitmapDefault is filled in completion order.
     */
    fun setBitmapIcon(listIcon: ArrayList<String>, colorView: Boolean, size: Int) {
        sizeDraw = size
        brushViewListener?.onProgress(false)
        isColorBrush = colorView
        listIconBitmap.clear()
        listBitmapDefault.clear()
        indexDraw = 0
        for (item in listIcon) {
            Glide.with(this)
                .asBitmap()
                .load(item)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        listBitmapDefault.add(resource)
                        val icon = BitmapUtils.getResizedBitmap(resource, sizeDraw, sizeDraw)!!
                        listIconBitmap.add(if (isColorBrush) BitmapUtils.changeBitmapColor(icon, colorViewDraw)!! else icon)
                        if (item == listIcon[listIcon.size - 1]) {
                            brushViewListener?.onProgress(true)
                            setStrokeWidth(sizeDraw)
                            if (isColorBrush) {
                                setColor(colorViewDraw)
                            }
                        }
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }
    /**
     * draw(canvas) runs the full view drawing, including onDraw, into a bitmap the size of the
     * view. The same object goes into both history lists.
     */
    private fun saveCanvasToBitmap() {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = background
        if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.TRANSPARENT)
        draw(canvas)
        listCanvas.add(bitmap)
        listUndoRedo.add(bitmap)
    }

    /**
     * Sizes below 10 are raised to 10, so 4 becomes 10. Icons are rescaled from the loaded copies
     * and then recolored by setColorA in color mode.
     */
    fun setStrokeWidth(size: Int) {
        sizeDraw = size
        if(sizeDraw < 10) {
            sizeDraw = 10
        }
        brushViewListener!!.sizeImage(sizeDraw,stateView)
        var i = 0
        val listTemp = ArrayList<Bitmap>()
        if(listBitmapDefault.size  > 0) {
            while (i < listBitmapDefault.size) {
                listTemp.add(BitmapUtils.getResizedBitmap(listBitmapDefault.get(i),sizeDraw, sizeDraw)!!)
                i++
            }
        }
        listIconBitmap.clear()
        listIconBitmap.addAll(listTemp)
        setColorA(colorViewDraw, listTemp)
    }

    /**
     * stateView lives in the companion object, so this changes the mode of every BrushView.
     */
    fun setStateView(state: String) {
        stateView = state
    }

    fun getStateView() : String {
        return stateView
    }
    /**
     * Only listCanvas is cleared; listUndoRedo keeps its snapshots.
     */
    fun clearListDraw() {
        listCanvas.clear()
        invalidate()
    }

    /**
     * Example: listCanvas [A,B,C] becomes [A,B] while listUndoRedo stays [A,B,C], so redo can
     * restore C until the next touch-down.
     */
    fun undoClick() {
        if(listCanvas.size > 0) {
             try {
                isDraw = true
                val tempCanvas = ArrayList<Bitmap>()
                tempCanvas.addAll(listCanvas)
                tempCanvas.removeAt(tempCanvas.size-1)
                listCanvas.clear()
                listCanvas.addAll(tempCanvas)
                if(listCanvas.isEmpty()) {
                    brushViewListener?.undoSelected(false)
                    brushViewListener?.redoSelect(true)
                }else {
                    brushViewListener?.undoSelected(true)
                    brushViewListener?.redoSelect(true)
                }
            } catch (e: Exception) {
                Log.d("undoClick", "e=$e")
                e.printStackTrace()
            }
            invalidate()
        }
    }

    /**
     * Re-appends the snapshot at the next index of listUndoRedo; when both lists have the same
     * length there is nothing to redo, and only the button states are updated.
     */
    fun redoClick() {
        Log.d("redoClick", "redoClick")
        if(listUndoRedo.size > 0) {
            isDraw = false
            val tempCanvas = ArrayList<Bitmap>()
            if(listUndoRedo.size == listCanvas.size) {
                brushViewListener?.undoSelected(true)
                brushViewListener?.redoSelect(false)
            } else{
                tempCanvas.addAll(listCanvas)
                tempCanvas.add(listUndoRedo[listCanvas.size])
                listCanvas.clear()
                listCanvas.addAll(tempCanvas)
                brushViewListener?.redoSelect(true)
                brushViewListener?.undoSelected(true)
                if(listUndoRedo.size == listCanvas.size) {
                    brushViewListener?.redoSelect(false)
                    brushViewListener?.undoSelected(true)
                }
            }
            invalidate()
        }
    }
    /**
     * onTouchView reports true on touch-down and false on touch-up; onProgress reports false when
     * loading starts and true when the last icon is ready; sizeImage receives the clamped size
     * with the mode string.
     */
    interface BrushViewListener {
        fun undoSelected(undo: Boolean)
        fun redoSelect(redo: Boolean)
        fun sizeImage(size: Int, brush: String)
        fun onTouchView(isTouch: Boolean)
        fun onProgress(loaded: Boolean)
    }

    /**
     * Sets the listener that receives the brush callbacks.
     */

    fun setOnBrushListener(callback: BrushViewListener) {
        brushViewListener = callback
    }

    /**
     * Takes effect only for color brushes. It recolors the loaded icons, resizes them to sizeDraw,
     * and replaces listIconBitmap once the loop reaches the last index of the current icon list.
     */
    fun setColor(color: String) {
        Log.d("BrushView", "isColo:" + isColorBrush)
        if(isColorBrush) {
            colorViewDraw = color
            val listTemp = ArrayList<Bitmap>()
            if(listBitmapDefault.size >0) {
                for(item in 1 until listBitmapDefault.size+1) {
                }
            }
            if(listBitmapDefault.size  > 0) {
                for(item in 0 until listBitmapDefault.size) {
                    val bitmapColor = BitmapUtils.changeBitmapColor(listBitmapDefault.get(item),colorViewDraw)!!
                    BitmapUtils.getResizedBitmap(bitmapColor,sizeDraw, sizeDraw).apply {
                        if(this!=null)listTemp.add(this)
                    }
                    if(item == listIconBitmap.size -1) {
                        listIconBitmap.clear()
                        listIconBitmap.addAll(listTemp)
                    }
                }
            }
            invalidate()
        }
    }
    /**
     * Recolors an already-resized list without scaling it again; setStrokeWidth relies on this
     * after rebuilding the icons.
     */
    fun setColorA(color: String, listA: ArrayList<Bitmap>) {
        if(isColorBrush) {
            colorViewDraw = color
            val listTemp = ArrayList<Bitmap>()
            if(listA.size  > 0) {
                for(item in 0 until listA.size) {
                    val bitmapColor = BitmapUtils.changeBitmapColor(listA.get(item),colorViewDraw)
                    listTemp.add(bitmapColor!!)
                    if(item == listIconBitmap.size -1) {
                        listIconBitmap.clear()
                        listIconBitmap.addAll(listTemp)
                    }
                }
            }
            invalidate()
        }
    }

    /**
     * Builds the cursor source and an initial cursor at the default size of 200.
     */
    init {
        bitmapSize = BitmapUtils.drawableToBitmap(resources.getDrawable(R.drawable.custom_circle))
        bitmapCircle = BitmapUtils.getResizedBitmap(bitmapSize, sizeDraw, sizeDraw)
        paintCircle.isAntiAlias = true
    }

    /**
     * Shared by all instances. onDraw treats any value other than "brush" as erase mode, while
     * eraser input in onActionMove runs only for "easer".
     */
    companion object {
        var stateView = "brush"
    }
}
