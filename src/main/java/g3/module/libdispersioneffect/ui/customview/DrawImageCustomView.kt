/*
 * Renders a dispersion effect: an image fitted to the screen is cut into a 35 by 35 grid of cells,
 * each cell is masked by an effect shape, and the kept pieces are animated in an "out" or "in"
 * mode over the drawn image. Callers give the screen size first, then the base image (which fixes
 * the cell size), then the effect list (whose shapes load asynchronously and are sized from that
 * cell size), then the animation bitmap. setTypePlay then builds the piece lists, and each
 * playBitmap call advances one frame for onDraw to paint. Touch drags move a circle whose center
 * steers the "in" mode, and genBitmapApply and genBitmapSave render the pieces into new bitmaps.
 */
package g3.module.libdispersioneffect.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.MotionEvent
import android.view.SurfaceView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.dialogmagic.FindImage
import g3.module.libdispersioneffect.R
import g3.module.libdispersioneffect.entities.BitmapChild
import g3.module.libdispersioneffect.entities.BitmapDraw
import g3.module.libdispersioneffect.entities.BitmapShape
import g3.module.libdispersioneffect.entities.EffectDispersionModel
import g3.module.libdispersioneffect.entities.UndoRedoModelApply

import java.util.Collections

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.roundToInt
import kotlin.math.sqrt

class DrawImageCustomView(context: Context, attrs: AttributeSet) : SurfaceView(context, attrs) {
    companion object {
        /**
         * Drag state values for mode; only DRAG lets actionMove move the circle.
         */
        const val NONE = 0
        const val DRAG = 1
    }

    /**
     * Circle position captured at ACTION_DOWN; actionMove adds the finger delta to it, so a drag
     * continues from where the circle was rather than jumping to the finger.
     */
    private var mCurrentDy1 = 0.0f
    private var mCurrentDx1 = 0.0f

    /**
     * Center of the circle in view coordinates, which the "in" mode and getDegreesBitmap compare
     * with each piece's origin to decide direction.
     */
    private var mXCurrent: Float = 0.0f
    private var mYCurrent: Float = 0.0f
    /**
     * Screen size from setWidthHeightScreen; getScale fits images into it, so it must be set
     * before setBitmapImage or setBitmapAnim.
     */
    private var mWidthScreen: Int = 0
    private var mHeightScreen: Int = 0
    /**
     * Finger position at ACTION_DOWN, the reference for the drag delta.
     */
    private var startX = 0f
    private var startY = 0f
    private var mode = NONE
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    private var dx: Float = 0.0f
    private var dy: Float = 0.0f
    private var lastEvent: FloatArray? = null

    /**
     * Size forced on onMeasure; while either is 0 the parent's measure spec is used unchanged.
     */
    private var mNewWidth = 0
    private var mNewHeight = 0

    /**
     * Gates onTouchEvent: while false, touches are not consumed and the circle cannot be dragged.
     */
    var mCanBeManipulated = false
    fun setCanBeManipulated(canBeManipulated: Boolean) {
        mCanBeManipulated = canBeManipulated
        invalidate()
    }

    /**
     * Stores the full-size original (used later by genBitmapApply), builds the screen-fitted copy
     * that onDraw shows, and derives the grid cell size from it. The cell size is integer division
     * by 35. For example, a drawn size of 1080 by 1920 gives 30 by 54 cells, and the rightmost and
     * bottom pixels left over by the division are not covered. The circle is loaded here because
     * the starting circle position depends on its height. updateSizeBitmap receives the fitted
     * bitmap before the view asks for a relayout at that size.
     */
    fun setBitmapImage(bitmapImage: Bitmap, updateSizeBitmap: (bitmap: Bitmap, width: Int, height: Int) -> Unit) {
        mBitmapImage = bitmapImage
        mBitmapImageDraw = getResizedBitmap(
            bitmapImage,
            getScale(bitmapImage.width.toFloat(), bitmapImage.height.toFloat()).first.toInt(),
            getScale(bitmapImage.width.toFloat(), bitmapImage.height.toFloat()).second.toInt()
        )
        Log.e("TAG", "setBitmapImage: ${mBitmapImageDraw!!.width} +  ${mBitmapImageDraw!!.height}")
        mWidthBitmapChild = (mBitmapImageDraw!!.width / 35)
        mHeightBitmapChild = (mBitmapImageDraw!!.height / 35)
        getBitmapCircle()
        updateSizeBitmap(mBitmapImageDraw!!, mBitmapImageDraw!!.width, mBitmapImageDraw!!.height)
        setSizeLayoutDraw(mBitmapImageDraw!!.width, mBitmapImageDraw!!.height)
        // Starts the circle at the bottom-left of the drawn image: mDx stays 0 and mDy puts its
        // bottom edge on the image's bottom edge.
        mDy = (mBitmapImageDraw!!.height - mBitmapCircle!!.height).toFloat()
        mCurrentDy1 = (mBitmapImageDraw!!.height - mBitmapCircle!!.height).toFloat()
        mYCurrent = (mBitmapImageDraw!!.height - mBitmapCircle!!.height).toFloat()
        invalidate()
    }

    /**
     * Fraction of the draw list that playBitmap animates; the rest are held at their origin.
     */
    private var mNumber = 0.5f
    /**
     * requestLayout triggers onMeasure, which then measures the view at exactly this size.
     */
    fun setSizeLayoutDraw(width: Int, height: Int) {
        mNewWidth = width
        mNewHeight = height
        requestLayout()
    }

    /**
     * Fits the animation bitmap with the same getScale rule as the base image; this is the bitmap
     * setTypePlay cuts into pieces.
     */
    fun setBitmapAnim(bitmapAnim: Bitmap, loadSuccess: () -> Unit) {
        mBitmapImageAnim = getResizedBitmap(
            bitmapAnim,
            getScale(bitmapAnim.width.toFloat(), bitmapAnim.height.toFloat()).first.toInt(),
            getScale(bitmapAnim.width.toFloat(), bitmapAnim.height.toFloat()).second.toInt()
        )

        loadSuccess()
    }

    /**
     * Scales with a matrix so the result has exactly newWidth by newHeight pixels. For example,
     * 200 by 100 to 100 by 100 uses scale factors 0.5 and 1.0. Filtering is off, so scaling is
     * nearest-neighbour.
     */
    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {

        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height

        val matrix = Matrix()

        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
    }

    /**
     * Fits a width by height box into the screen keeping its aspect ratio. It first matches the
     * screen width, then shrinks both sides if the height overflows. For a 1080 by 1920 screen, an
     * image of 2000 by 1000 gives 1080 by 540. An image of 1000 by 3000 first gives a height of
     * 3240, then sync is 1920 / 3240 ≈ 0.593, giving 640 by 1920.
     */
    private fun getScale(width: Float, height: Float): Pair<Float, Float> {

        var widthLast = mWidthScreen.toFloat()
        var heighLast = widthLast * height / width
        if (heighLast > mHeightScreen) {
            val sync = mHeightScreen / heighLast
            heighLast = mHeightScreen.toFloat()
            widthLast = mWidthScreen * sync
        }
        return Pair(widthLast, heighLast)
    }

    private var mWidthBitmapChild: Int = 0
    private var mHeightBitmapChild: Int = 0

    /**
     * Builds the piece lists from bitmapImage and calls loadSuccess synchronously once the last of
     * the 35 by 35 cells is processed. It needs setListEffect to have finished, because the mask
     * comes from mListBitmapShape[type]. It also needs setBitmapImage to have run, for the cell
     * size and mBitmapImageDraw.
     */
    private fun splitBitmap(type: Int, bitmapImage: Bitmap, loadSuccess: () -> Unit) {

        //tính toán vị trí bắt đầu cắt của bitmap
        val sizeX = (width - mBitmapImageDraw!!.width) / 2f
        // When the view has been measured at the drawn image's size, as setSizeLayoutDraw
        // requests, both offsets are 0 and cells are cropped from the bitmap's own origin.
        val sizeY = (height - mBitmapImageDraw!!.height) / 2f
        Log.e("TAG", "splitBitmap: $type + $sizeX + $sizeY + $mWidthBitmapChild + $mHeightBitmapChild")

        mListBitmapChildSize.clear()
        mListBitmapDraw.clear()
        // Cắt ảnh gốc thành những miếng nhỏ và kiểm tra xem miếng nhỏ đó có xem hay không

        var count = 0
        // m walks grid rows and n walks columns. heightBitmap and widthBitmap are the cell's
        // top-left corner inside the drawn image, and count numbers cells from 1 to 1225 in
        // row-major order.
        var m = 0
        var heightBitmap = 0f
        while (m < 35) {

            var n = 0
            var widthBitmap = 0f
            while (n < 35) {
                count++
                val bitmapChild = createBitmapChild(
                    bitmapImage,
                    widthBitmap + sizeX,
                    heightBitmap + sizeY,
                    mWidthBitmapChild,
                    mHeightBitmapChild
                )
                // The cell is masked by the effect shape, and only cells for which
                // isBitmapTransparent returns true become pieces. The matrix keeps the cell
                // position without the centering offset, while xOld and yOld include it.
                val mBitmapShape = getBitmapShape(bitmapChild, mListBitmapShape[type]!!.bitmapShape1)
                val matrix = Matrix()
                matrix.setTranslate(widthBitmap, heightBitmap)
                val check = FindImage().isBitmapTransparent(mBitmapShape)
                if (check) {
                    val bitmapChild = createBitmapChild(
                        bitmapImage,
                        widthBitmap + sizeX,
                        heightBitmap + sizeY,
                        mWidthBitmapChild,
                        mHeightBitmapChild
                    )
                    val mBitmapShape = getBitmapShape(bitmapChild, mListBitmapShape[type]!!.bitmapShape1)
                    mListBitmapChildSize.add(
                        BitmapChild(
                            index = count,
                            xOld = widthBitmap + sizeX,
                            yOld = heightBitmap + sizeY,
                            xDraw = widthBitmap + sizeX,
                            yDraw = heightBitmap + sizeY,
                            alpha = 255f,
                            bitmap = mBitmapShape,
                            matrix = matrix
                        )
                    )
                }
                widthBitmap += mWidthBitmapChild
                // This branch runs only on the final cell, after every piece has been collected.
                if (n == 34 && m == 34) {
                    // Children are shuffled before the draw entries are built. Each entry stores
                    // i, its position in the shuffled child list, which onDraw and both gen
                    // methods use to look up the piece bitmap.
                    Collections.shuffle(mListBitmapChildSize)
                    for (i in 0 until mListBitmapChildSize.size) {
                        // Each child gets two draw entries, so the draw list is twice the child
                        // count. The second entry's coordinates are each jittered by a separate
                        // random offset between -5 and 5. Both entries get a random alpha from 200
                        // to 254 and a random scale from 0.5 to 1.0, but the second entry's other
                        // alpha value is 0.
                        mListBitmapDraw.add(
                            BitmapDraw(
                                i,
                                mListBitmapChildSize[i].xOld,
                                mListBitmapChildSize[i].yOld,
                                mListBitmapChildSize[i].xDraw,
                                mListBitmapChildSize[i].yDraw,
                                getRandomAlphaFloat(),
                                getRandomAlphaFloat(),
                                mListBitmapChildSize[i].distance,
                                mListBitmapChildSize[i].checkMode,
                                getRadomScale()
                            )
                        )
                        mListBitmapDraw.add(
                            BitmapDraw(
                                i,
                                mListBitmapChildSize[i].xOld + getRandomNumberFloat(),
                                mListBitmapChildSize[i].yOld + getRandomNumberFloat(),
                                mListBitmapChildSize[i].xDraw + getRandomNumberFloat(),
                                mListBitmapChildSize[i].yDraw + getRandomNumberFloat(),
                                getRandomAlphaFloat(),
                                0f,
                                mListBitmapChildSize[i].distance,
                                mListBitmapChildSize[i].checkMode,
                                getRadomScale()
                            )
                        )
                    }
                    // Shuffling the draw list spreads the two copies of each piece apart. That
                    // matters to playBitmap, which animates only the first mNumber fraction of the
                    // list.
                    Collections.shuffle(mListBitmapDraw)
                    loadSuccess()
                }
                n++
            }
            heightBitmap += mHeightBitmapChild
            m++
        }
    }

    //Tạo mảng bitmap sau khi chia nhỏ ảnh
    private fun createBitmapChild(bitmapImage: Bitmap, x: Float, y: Float, width: Int, height: Int): Bitmap {
        // The crop throws if x + width or y + height goes past the bitmap's edge, so cells must
        // fit inside bitmapImage.
        return Bitmap.createBitmap(bitmapImage, x.toInt(), y.toInt(), width, height)
    }


    /**
     * type selects the entry of the effect list whose shape masks the pieces. The callback appends
     * the new draw list into mListBitmapDrawSize, which onDraw and playBitmap read. Nothing
     * happens until setBitmapAnim has supplied the animation bitmap.
     */
    fun setTypePlay(type: Int) {
        if (mBitmapImageAnim != null) {
            mListBitmapDrawSize.clear()
            splitBitmap(type, mBitmapImageAnim!!) {
                mListBitmapDrawSize.addAll(mListBitmapDraw)
            }
        }
    }

    /**
     * Advances one animation frame. mode true runs the "out" animation and false the "in"
     * animation. isSaving suppresses redraw requests. Only the first selectSize entries animate;
     * for example, 400 entries with mNumber 0.5 animate entries 0 to 199.
     */
    fun playBitmap(mode: Boolean, speed: Float, isSaving: Boolean) {
        val selectSize = (mListBitmapDrawSize.size * mNumber).toInt()
        if (selectSize > 0) {
            for (i in 0 until selectSize) {
                val data = mListBitmapDrawSize[i]

                if (data.isStart) {
                    if (mode) {
                        val distance = sqrt(
                            (abs(data.xOld - data.xDraw) * abs(data.xOld - data.xDraw) +
                                    abs(data.yOld - data.yDraw) * abs(data.yOld - data.yDraw))
                                .toDouble()
                        ).toFloat()
                        // In "out" mode, a piece that has drifted farther from its origin than its
                        // own distance value is sent back to its origin with its starting alpha
                        // and restarted, so the dispersion loops.
                        if (distance > data.distance) {
                            data.xDraw = data.xOld
                            data.yDraw = data.yOld
                            data.alphaDraw = data.alphaOld
                            data.restart()
                        }
                    } else {
                        // In "in" mode, the piece's origin is compared with the circle center, and
                        // the piece is sent back to its origin once its displacement has any
                        // component pointing toward the circle's side. For example, with the
                        // center at (100, 100) and origin (150, 200) the piece is right-below. A
                        // draw position of (148, 200) gives xDraw - xOld = -2 < 0, so the piece
                        // resets.
                        if (mXCurrent < data.xOld) {
                            //Check xem bitmap đó có bên phải
                            if (mYCurrent < data.yOld) {
                                //Check khi bitmap nằm bên phải bên dưới
                                if ((data.yDraw - data.yOld) < 0 || (data.xDraw - data.xOld) < 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }

                            } else {
                                //Check khi bitmap nằm bên phải bên trên
                                if ((data.yDraw - data.yOld) > 0 || (data.xDraw - data.xOld) < 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }
                            }

                        } else {
                            //Check xem bitmap đó có bên trái
                            if (mYCurrent < data.yOld) {
                                //Check khi bitmap nằm bên trài bên dưới
                                if ((data.yDraw - data.yOld) < 0 || (data.xDraw - data.xOld) > 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }
                            } else {
                                //Check khi bitmap nằm bên trái bên trên
                                if ((data.yDraw - data.yOld) > 0 || (data.xDraw - data.xOld) > 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }
                            }
                        }
                    }
                    // xoay ảnh bitmap
                    getDegreesBitmap(mListBitmapDrawSize[i], mode, speed)
                }
                // invalidate only schedules a redraw, so calling it once per entry still yields
                // one onDraw per frame.
                if (!isSaving) {
                    invalidate()
                }
            }
        }

        // Entries past the selected fraction are pinned to their origin with alpha 1, so lowering
        // mNumber between frames freezes the extra pieces in place.
        for (i in (selectSize) until mListBitmapDrawSize.size) {
            mListBitmapDrawSize[i].xDraw = mListBitmapDrawSize[i].xOld
            mListBitmapDrawSize[i].yDraw = mListBitmapDrawSize[i].yOld
            mListBitmapDrawSize[i].alphaDraw = 1f
        }
    }

    /**
     * Puts every piece back at its origin with alpha 1 and redraws, without changing isStart.
     */
    fun pauseBitmapDraw() {
        for (i in 0 until mListBitmapDrawSize.size) {
            mListBitmapDrawSize[i].xDraw = mListBitmapDrawSize[i].xOld
            mListBitmapDrawSize[i].yDraw = mListBitmapDrawSize[i].yOld
            mListBitmapDrawSize[i].alphaDraw = 1f
        }
        invalidate()
    }

    // Hàm dùng để xoay bitmap
    private fun getDegreesBitmap(data: BitmapDraw, mode: Boolean, speed: Float) {
        val degrees = Math.toDegrees(atan(abs(data.xDraw - mXCurrent).toDouble() / abs(data.yDraw - mYCurrent)))
        val valueSpeed = (1L..2L).random()
        val valueDegrees = (1L..2L).random()
        val modeX: Float = if (mXCurrent < data.xOld) {
            1f
        } else {
            -1f
        }
        val modeY: Float = if (mYCurrent < data.yOld) {
            1f
        } else {
            -1f
        }
        if (mode) {
            data.runAnimModeOut(degrees, modeX, modeY, speed)
        } else {
            data.runAnimModeIn(degrees, modeX, modeY, speed)
        }
    }

    //Tạo hình ảnh set lên bitmap
    private fun getBitmapShape(bit: Bitmap, bitShader: Bitmap): Bitmap {
        val output = bitShader.copy(bitShader.config, true)
        val paint = Paint()
        val canvas = Canvas(output)
        canvas.drawBitmap(output, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bit, 0f, 0f, paint)
        return output
    }

    /**
     * Extra scale applied to every piece in onDraw and genBitmapApply, but not in genBitmapSave,
     * which uses the model's own size value.
     */
    fun setScale(mScale: Float) {
        this.mScale = mScale
    }

    fun setNumber(number: Float) {
        mNumber = number
    }

    private var mBitmapCircle: Bitmap? = null
    /**
     * The circle is forced to 100 by 100 pixels whatever the drawable's size. The cast requires
     * the resource to decode to a BitmapDrawable.
     */
    private fun getBitmapCircle() {
        val taskDrawable = resources.getDrawable(R.drawable.mg_dispersion_ic_circle)
        val bitmap = (taskDrawable as BitmapDrawable).bitmap
        mBitmapCircle = getResizedBitmap(bitmap, 100, 100)
    }

    /**
     * Top-left corner of the circle in view coordinates, where onDraw paints it.
     */
    private var mDx = 0f
    private var mDy = 0f
    /**
     * Events are consumed only when the circle exists and manipulation is enabled; otherwise false
     * lets them pass to parent views. ACTION_POINTER_UP sets mode to NONE, so after a second
     * finger lifts, moves are ignored until the next ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mBitmapCircle != null) {
            if (mCanBeManipulated) {
                val action = event.action

                when (action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        actionDown(event)
                    }

                    MotionEvent.ACTION_POINTER_DOWN -> {
                    }

                    MotionEvent.ACTION_MOVE -> {
                        downX = event.x
                        downY = event.y
                        actionMove(event)
                    }

                    MotionEvent.ACTION_UP -> {
                        actionUp(event)
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        mode = NONE
                        lastEvent = null
                    }
                }
                return true
            } else {
                return false
            }
        } else {
            return false
        }
    }

    private fun actionUp(event: MotionEvent) {}

    private fun actionDown(event: MotionEvent) {
        mode = DRAG

        mCurrentDx1 = mDx
        mCurrentDy1 = mDy

        startX = event.x
        startY = event.y
    }

    /**
     * New circle position is the position at touch-down plus the finger delta, clamped so the
     * circle's center stays inside the drawn image. Horizontally the center stays between offsetX
     * and offsetX + drawn width. For example, with a circle of 100, an offset of 0 and a drawn
     * width of 1080, mDx is clamped to -50..1030.
     */
    private fun actionMove(event: MotionEvent) {
        dx = event.x - startX
        dy = event.y - startY
        if (mode == DRAG) {
            if (mShowCircle) {
                mDx = mCurrentDx1 + dx
                mDy = mCurrentDy1 + dy
                if (mDx < (((-1) * (mBitmapCircle!!.width / 2)).toFloat() + ((width - mBitmapImageDraw!!.width) / 2f))) {
                    mDx = (((-1) * (mBitmapCircle!!.width / 2)).toFloat() + ((width - mBitmapImageDraw!!.width) / 2f))

                } else {
                    if (mDx > ((width - (mBitmapCircle!!.width / 2)).toFloat() - ((width - mBitmapImageDraw!!.width) / 2f))) {
                        mDx = (
                                (width - (mBitmapCircle!!.width / 2)).toFloat() - ((width - mBitmapImageDraw!!.width) / 2f)
                                )
                    }
                }

                if (mDy < (((-1) * (mBitmapCircle!!.height / 2)).toFloat() + ((height - mBitmapImageDraw!!.height) / 2f))) {
                    mDy = (((-1) * (mBitmapCircle!!.height / 2)).toFloat() + ((height - mBitmapImageDraw!!.height) / 2f))
                } else {
                    if (mDy > ((mBitmapImageDraw!!.height - (mBitmapCircle!!.height / 2)).toFloat() + ((height - mBitmapImageDraw!!.height) / 2f))) {
                        mDy = ((mBitmapImageDraw!!.height - (mBitmapCircle!!.height / 2)).toFloat() + ((height - mBitmapImageDraw!!.height) / 2f))
                    }
                }

                // Inside apply, width and height are the circle bitmap's own, so mXCurrent and
                // mYCurrent become the circle's center.
                mBitmapCircle?.apply {
                    mXCurrent = (mDx + (width / 2f))
                    mYCurrent = mDy + ((height / 2f))
                }
                invalidate()
            }
        }
    }

    private var mScale = 1f
    private var mShowCircle = true
    /**
     * Hiding the circle also stops drags from moving it, because actionMove checks this flag.
     */
    fun setOnOffCircle(check: Boolean) {
        mShowCircle = check
        invalidate()
    }

    /**
     * Original full-size image, screen-fitted animation source, and screen-fitted image that
     * onDraw paints, respectively.
     */
    private var mBitmapImage: Bitmap? = null
    private var mBitmapImageAnim: Bitmap? = null
    private var mBitmapImageDraw: Bitmap? = null

    /**
     * Live list of draw entries that onDraw, playBitmap and genBitmapApply use; it is filled by
     * setTypePlay.
     */
    private var mListBitmapDrawSize = ArrayList<BitmapDraw>()

    /**
     * One shape per effect, indexed like the effect list; a null slot means that shape has not
     * loaded yet.
     */
    private var mListBitmapShape = ArrayList<BitmapShape?>()
    private var mListEffect = ArrayList<EffectDispersionModel>()

    /**
     * Must run after setBitmapImage, because shape size is derived from the cell size. loadSuccess
     * fires asynchronously, after the last shape image arrives.
     */
    fun setListEffect(listEffect: ArrayList<EffectDispersionModel>, loadSuccess: () -> Unit) {
        mListEffect.clear()
        mListEffect.addAll(listEffect)
        createListShapeEffect(listEffect) {
            loadSuccess()
        }
    }

    /**
     * Placeholders of null reserve one slot per effect, so each asynchronous Glide result lands at
     * its own index whatever order loads finish in. Shapes are squares with edge min(cell width,
     * cell height); for 30 by 54 cells they are 30 by 30. createSuccess runs when no null remains.
     * An empty list, or a failed load that leaves its slot null, means it is never called.
     */
    private fun createListShapeEffect(listEffect: ArrayList<EffectDispersionModel>, createSuccess: () -> Unit) {
        val mSize = getSquareEdge(mWidthBitmapChild, mHeightBitmapChild)
        mListBitmapShape.clear()
        val size = listEffect.size
        if (size > 0) {
            repeat(size) {
                mListBitmapShape.add(null)
            }
        }
        val sizeList = mListBitmapShape.size
        if (sizeList > 0) {
            for (i in 0 until sizeList) {
                Glide.with(context)
                    .asBitmap()
                    .load(listEffect[i].resource)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            val bitmapNew = getResizedBitmap(resource, mSize, mSize)
                            mListBitmapShape[i] = BitmapShape(
                                index = i,
                                bitmapShape1 = bitmapNew
                            )
                            if (!mListBitmapShape.contains(null)) {
                                createSuccess()
                            }
                        }
                    })
            }
        }
    }

    // Lấy tỷ lệ co giãn ảnh part
    private fun getRadomScale(): Double {
        return Math.random() * (1.0 - 0.5) + 0.5
    }

    // Lấy toạ độ ảnh part
    private fun getRandomNumberFloat(): Int {
        // Returns an integer offset from -5 to 5 inclusive, used to jitter the second copy of each
        // piece.
        return (0..10).random() - 5
    }

    /**
     * Alpha values are drawn from 200 to 254 inclusive.
     */
    private fun getRandomAlphaFloat(): Float {
        val value = ((200..254).random()).toFloat()
        return if (value < 255) value else 254f
    }

    private var mPaintDraw = Paint()
    /**
     * Draws only the pieces of a stored undo/redo state onto a transparent bitmap of the requested
     * size, without the base image. Positions scale by output size over screen size; for example,
     * output width 2160 on a 1080 screen doubles xDraw 100 to 200. Piece scale is the model's size
     * value times the piece scale times that ratio. The model's child list must match the indices
     * its draw list holds.
     */
    fun genBitmapSave(widthOut: Int, heightOut: Int, mUndoRedoModelApply: UndoRedoModelApply): Bitmap {
        var bm = Bitmap.createBitmap(widthOut, heightOut, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        val widthRote = widthOut / (mWidthScreen * 1f)
        val heightRote = heightOut / (mHeightScreen * 1f)
        val size = mUndoRedoModelApply.mListBitmapDrawSize.size
        if (size > 0) {
            for (i in 0 until size) {
                val data = mUndoRedoModelApply.mListBitmapDrawSize[i]
                if (data.isStart) {
                    mPaintDraw.alpha = data.alphaDraw.roundToInt()
                    val matrix = Matrix()
                    matrix.setScale(
                        (mUndoRedoModelApply.mSize!! * data.scale * widthRote).toFloat(),
                        (mUndoRedoModelApply.mSize!! * data.scale * heightRote).toFloat()
                    )
                    matrix.postRotate(data.index.toFloat())
                    matrix.postTranslate(data.xDraw * widthRote, data.yDraw * heightRote)
                    canvas.drawBitmap(mUndoRedoModelApply.mListBitmapChildSize[data.index].bitmap, matrix, mPaintDraw)
                }
            }
        }
        return bm
    }

    /**
     * Renders the result at the original image's resolution: it draws the original, then every
     * started piece scaled by original over drawn size. For example, 3000 by 4000 over 1080 by
     * 1440 gives about 2.78 on both axes, so a piece at xDraw 100 lands near 278. Requires
     * setBitmapImage first.
     */
    fun genBitmapApply(): Bitmap {
        var bm = Bitmap.createBitmap(mBitmapImage!!.width, mBitmapImage!!.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)

        val widthRote = mBitmapImage!!.width.toFloat() / (mBitmapImageDraw!!.width * 1f)
        val heightRote = mBitmapImage!!.height.toFloat() / (mBitmapImageDraw!!.height * 1f)
        canvas.drawBitmap(mBitmapImage!!, 0f, 0f, Paint())

        val size = mListBitmapDrawSize.size

        if (size > 0) {
            for (i in 0 until size) {
                val data = mListBitmapDrawSize[i]
                if (data.isStart) {
                    mPaintDraw.alpha = data.alphaDraw.roundToInt()
                    val matrix = Matrix()
                    matrix.setScale(
                        (data.scale * widthRote * mScale).toFloat(),
                        (data.scale * heightRote * mScale).toFloat()
                    )
                    matrix.postRotate(data.index.toFloat())
                    matrix.postTranslate(data.xDraw * widthRote, data.yDraw * heightRote)
                    canvas.drawBitmap(mListBitmapChildSize[data.index].bitmap, matrix, mPaintDraw)
                }
            }
        }

        return bm
    }

    /**
     * Same frame step as playBitmap, applied to a stored undo/redo state and its own fraction,
     * without redraw requests. The "in" mode still compares against this view's current circle
     * center, so the circle position at save time steers the saved frame.
     */
    fun playBitmapSave(mode: Boolean, speed: Float, mUndoRedoModelApply: UndoRedoModelApply) {
        val selectSize = (mUndoRedoModelApply.mListBitmapDrawSize.size * mUndoRedoModelApply.mNumber!!).toInt()
        if (selectSize > 0) {
            for (i in 0 until selectSize) {
                val data = mUndoRedoModelApply.mListBitmapDrawSize[i]
                if (data.isStart) {
                    if (mode) {
                        val distance = sqrt(
                            (abs(data.xOld - data.xDraw) * abs(data.xOld - data.xDraw) +
                                    abs(data.yOld - data.yDraw) * abs(data.yOld - data.yDraw))
                                .toDouble()
                        ).toFloat()
                        if (distance > data.distance) {
                            data.xDraw = data.xOld
                            data.yDraw = data.yOld
                            data.alphaDraw = data.alphaOld
                            data.restart()
                        }
                    } else {
                        if (mXCurrent < data.xOld) {
                            //Check xem bitmap đó có bên phải
                            if (mYCurrent < data.yOld) {
                                //Check khi bitmap nằm bên phải bên dưới
                                if ((data.yDraw - data.yOld) < 0 || (data.xDraw - data.xOld) < 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }

                            } else {
                                //Check khi bitmap nằm bên phải bên trên
                                if ((data.yDraw - data.yOld) > 0 || (data.xDraw - data.xOld) < 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }
                            }

                        } else {
                            //Check xem bitmap đó có bên trái
                            if (mYCurrent < data.yOld) {
                                //Check khi bitmap nằm bên trài bên dưới
                                if ((data.yDraw - data.yOld) < 0 || (data.xDraw - data.xOld) > 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }
                            } else {
                                //Check khi bitmap nằm bên trái bên trên
                                if ((data.yDraw - data.yOld) > 0 || (data.xDraw - data.xOld) > 0) {
                                    data.xDraw = data.xOld
                                    data.yDraw = data.yOld
                                    data.alphaDraw = data.alphaOld
                                    data.checkMode = true
                                    data.restart()
                                }
                            }
                        }
                    }
                    // xoay ảnh bitmap
                    getDegreesBitmap(mUndoRedoModelApply.mListBitmapDrawSize[i], mode, speed)
                }
            }
        }

        for (i in (mUndoRedoModelApply.mListBitmapDrawSize.size * mUndoRedoModelApply.mNumber!!).toInt() until mUndoRedoModelApply.mListBitmapDrawSize.size) {
            mUndoRedoModelApply.mListBitmapDrawSize[i].xDraw = mUndoRedoModelApply.mListBitmapDrawSize[i].xOld
            mUndoRedoModelApply.mListBitmapDrawSize[i].yDraw = mUndoRedoModelApply.mListBitmapDrawSize[i].yOld
            mUndoRedoModelApply.mListBitmapDrawSize[i].alphaDraw = 1f
        }
    }

    /**
     * Draws the fitted image centered in the view, then each started piece at its draw position
     * with its scale, rotation and alpha, then the circle on top. Piece positions already include
     * the centering offset, so no extra translation is applied.
     */
    override fun onDraw(canvas: Canvas) {
        System.gc()
        canvas.save()
        mBitmapImageDraw?.apply {
            canvas.drawBitmap(
                this, ((this@DrawImageCustomView.width - mBitmapImageDraw!!.width) / 2f),
                ((this@DrawImageCustomView.height - mBitmapImageDraw!!.height) / 2f),
                Paint()
            )
            val selectSize = mListBitmapDrawSize.size
            if (selectSize > 0) {
                for (i in 0 until selectSize) {
                    val data = mListBitmapDrawSize[i]
                    if (data.isStart) {
                        val matrixChild = Matrix()
                        matrixChild.setScale((mScale * data.scale).toFloat(), (mScale * data.scale).toFloat())
                        matrixChild.postRotate(data.index.toFloat())
                        canvas.save()
                        matrixChild.postTranslate(data.xDraw, data.yDraw)
                        mPaintDraw.alpha = data.alphaDraw.roundToInt()
                        canvas.drawBitmap(mListBitmapChildSize[data.index].bitmap,
                            matrixChild, mPaintDraw)
                    }
                }
            }
        }

        if (mShowCircle) {
            mBitmapCircle?.apply {
                canvas.drawBitmap(
                    this, mDx,
                    mDy,
                    Paint()
                )
            }
        }

        canvas.restore()
    }

    /**
     * EXACTLY specs make the view take the drawn image's size instead of what its layout
     * parameters ask.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mNewWidth != 0 && mNewHeight != 0) {
            val newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mNewWidth, MeasureSpec.EXACTLY)
            val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mNewHeight, MeasureSpec.EXACTLY)
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SurfaceView does not call onDraw by default; clearing this flag makes invalidate trigger
        // onDraw.
        setWillNotDraw(false)
    }

    private var mListBitmapChildSize = ArrayList<BitmapChild>()

    /**
     * Both getters return the live lists, so changes made by callers affect drawing and playback.
     */
    val listBitmapChildSize get() = mListBitmapChildSize
    val listBitmapDrawSize get() = mListBitmapDrawSize
    private var mListBitmapDraw = ArrayList<BitmapDraw>()

    private fun getSquareEdge(width: Int, height: Int): Int {
        return if (width > height) height else width
    }

    /**
     * After this, onDraw paints only the image and circle until setTypePlay rebuilds the pieces.
     */
    fun resetView() {
        mListBitmapDrawSize.clear()
        mListBitmapChildSize.clear()
    }

    /**
     * Must be called before setBitmapImage and setBitmapAnim, since getScale divides by these
     * values to fit images.
     */
    fun setWidthHeightScreen(width: Int, height: Int) {
        mWidthScreen = width
        mHeightScreen = height
        Log.e("DevTag", "setWidthHeightScreen: $width  +  $height")
    }
}
