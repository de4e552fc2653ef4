package g3.module.g3libfilter.ui.customview

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {

    /**
     * Scales to exactly newWidth x newHeight, not keeping the aspect ratio. Null gives null.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null) return null
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
    }

    /** The same for a bitmap known to be there, e.g. a watermark decoded from the resources. */
    @JvmName("getResizedBitmapNonNull")
    fun getResizedBitmap(bm: Bitmap, newHeight: Int, newWidth: Int): Bitmap {
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
    }
}
