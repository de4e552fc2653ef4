package g3.editor.cartoonmagic.util

import android.graphics.Bitmap

object BitmapCartoonUtils {
    /**
     * A copy of bm scaled to newWidth x newHeight (filtered), or null for no bitmap.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null || newWidth <= 0 || newHeight <= 0) return bm
        if (bm.width == newWidth && bm.height == newHeight) return bm
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
    }
}
