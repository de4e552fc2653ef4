package g3.magic.module.focus.apputils

import android.graphics.PointF
import android.view.MotionEvent

/** Two-finger touch math: distance, angle and midpoint of the first two pointers. */
object ZoomImageUtil {
    fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /** The angle in degrees of the line from the second pointer to the first. */
    fun rotation(event: MotionEvent): Float {
        val dx = (event.getX(0) - event.getX(1)).toDouble()
        val dy = (event.getY(0) - event.getY(1)).toDouble()
        return Math.toDegrees(Math.atan2(dy, dx)).toFloat()
    }

    fun midPoint(point: PointF, event: MotionEvent) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
    }
}
