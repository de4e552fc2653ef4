package g3.module.dialogmagic

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Cut-out checks on bitmaps with an alpha channel.
 */
class FindImage {
    /**
     * True when the bitmap is a cut-out: it holds both fully transparent pixels and visible ones.
     * A bitmap with no transparent area (nothing was cut away) or with nothing visible is not.
     * type is the sampling step in pixels along each row and column: 1 checks every pixel, 2 every
     * other one, which is enough for full-size photos.
     */
    fun isBitmapTransparent(bitmap: Bitmap?, type: Int = 1): Boolean {
        if (bitmap == null || bitmap.isRecycled || !bitmap.hasAlpha()) return false
        val step = type.coerceAtLeast(1)
        val width = bitmap.width
        val row = IntArray(width)
        var hasTransparent = false
        var hasVisible = false
        var y = 0
        while (y < bitmap.height) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1)
            var x = 0
            while (x < width) {
                if (Color.alpha(row[x]) == 0) hasTransparent = true else hasVisible = true
                if (hasTransparent && hasVisible) return true
                x += step
            }
            y += step
        }
        return false
    }
}
