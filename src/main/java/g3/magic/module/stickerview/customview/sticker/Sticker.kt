package g3.magic.module.stickerview.customview.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

/** A layer item placed by its matrix (move, scale, rotate) over its own width x height. */
abstract class Sticker {
    val matrix = Matrix()

    abstract val width: Int
    abstract val height: Int

    abstract fun draw(canvas: Canvas)

    /** The sticker's box after its matrix. */
    fun getMappedBounds(): RectF {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        matrix.mapRect(rect)
        return rect
    }

    fun getMappedCenter(): PointF {
        val points = floatArrayOf(width / 2f, height / 2f)
        matrix.mapPoints(points)
        return PointF(points[0], points[1])
    }

    /** True if (x, y) falls inside the turned box. */
    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val points = floatArrayOf(x, y)
        inverse.mapPoints(points)
        return points[0] >= 0 && points[1] >= 0 && points[0] <= width && points[1] <= height
    }
}
