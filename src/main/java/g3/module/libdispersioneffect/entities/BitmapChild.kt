package g3.module.libdispersioneffect.entities

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * One tile of the brushed area, cut to the chosen particle shape, at its place in the shown image.
 * distance is how far (view pixels) its particles fly before they start again.
 */
data class BitmapChild(
    val index: Int,
    val xOld: Float,
    val yOld: Float,
    val xDraw: Float,
    val yDraw: Float,
    val alpha: Float,
    val bitmap: Bitmap,
    val matrix: Matrix
) {
    var distance: Float = (40..160).random().toFloat()
    var checkMode: Boolean = false
}
