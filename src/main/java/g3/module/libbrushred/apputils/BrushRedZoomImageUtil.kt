package g3.module.libbrushred.apputils

import android.graphics.Bitmap
import android.graphics.Matrix

object BrushRedZoomImageUtil {
    /** Scales [bm] to [newWidth] × [newHeight]; note the height comes first. */
    fun getResizedBitmap(bm: Bitmap, newHeight: Int, newWidth: Int): Bitmap? {
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, false)
    }
}
