package g3.magic.sky.module.ui.customview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint

/**
 * An element placed on the sky: its bitmap and the matrix that moves, scales and turns it. Its points are the four
 * corners and the centre (x, y pairs: top-left, top-right, bottom-right, bottom-left, centre); getMapPointsDst holds
 * them on screen once the caller maps them through the matrix. It starts centred in a [width] × [height] area.
 */
class Sticker(private var bitmap: Bitmap, width: Int, height: Int) {
    private val mMatrix = Matrix()
    private var mFocusable = false
    private var mScaleSize = 1f
    private val mMapPointsSrc: FloatArray
    private val mMapPointsDst = FloatArray(10)
    private val mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 3f
        style = Paint.Style.STROKE
    }

    init {
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        mMapPointsSrc = floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h, w / 2, h / 2)
        mMatrix.postTranslate((width - w) / 2, (height - h) / 2)
        mMatrix.mapPoints(mMapPointsDst, mMapPointsSrc)
    }

    fun getBitmap(): Bitmap = bitmap

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun getmMatrix(): Matrix = mMatrix

    fun getMapPointsSrc(): FloatArray = mMapPointsSrc

    fun getMapPointsDst(): FloatArray = mMapPointsDst

    fun getmBorderPaint(): Paint = mBorderPaint

    fun isFocusable(): Boolean = mFocusable

    fun setFocusable(focusable: Boolean) {
        mFocusable = focusable
    }

    fun getScaleSize(): Float = mScaleSize

    fun setScaleSize(scaleSize: Float) {
        mScaleSize = scaleSize
    }

    /** [bitmap] mirrored left-right when [xFlip], upside down when [yFlip]. */
    fun createFlippedBitmap(bitmap: Bitmap, xFlip: Boolean, yFlip: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.postScale(if (xFlip) -1f else 1f, if (yFlip) -1f else 1f, bitmap.width / 2f, bitmap.height / 2f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
