package g3.module.brush.ui.customview

import android.graphics.Bitmap
import android.graphics.Matrix

/** One brush icon stamped on the drawing: its bitmap, centre point, size and rotation. */
class BitmapDraw(
    var bitmap: Bitmap,
    var matrix: Matrix,
    var x: Float,
    var y: Float,
    var size: Int,
    var rotate: Float
)
