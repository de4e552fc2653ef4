package g3.module.cameraglitch.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

object FileUtilsEditor {

    /** True when at least [fraction] of the bitmap's pixels are fully transparent (a null bitmap counts as such). */
    fun isBitmapTransparent(bitmap: Bitmap?, fraction: Float): Boolean {
        if (bitmap == null) return true
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val transparent = pixels.count { Color.alpha(it) == 0 }
        return transparent >= fraction * pixels.size
    }

    /** Copies what [view] shows into a bitmap of its size. */
    fun usePixelCopy(view: View, callback: (Bitmap?) -> Unit) {
        if (view.width == 0 || view.height == 0) {
            callback(null)
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback(bitmap)
    }
}
