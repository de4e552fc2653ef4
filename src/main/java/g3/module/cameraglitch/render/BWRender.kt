/*
 * Converts a bitmap to grey: each pixel becomes its luma in all three channels, and alpha is kept.
 * Example: pure red (255, 0, 0) gives 0.299 × 255 = 76.2, truncated to 76.
 */
package g3.module.cameraglitch.render

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color

import g3.module.ezfiltermagic.core.FBORender

/** Black and white: each pixel becomes its luma (0.299 R + 0.587 G + 0.114 B), alpha kept. */
class BWRender(activity: Activity) : FBORender() {

    override fun filter(input: Bitmap): Bitmap {
        val w = input.width
        val h = input.height
        val pixels = IntArray(w * h)
        input.getPixels(pixels, 0, w, 0, 0, w, h)
        // Works in place on the copied pixel array; the input bitmap is not changed.
        for (i in pixels.indices) {
            val c = pixels[i]
            val y = (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)).toInt()
            pixels[i] = Color.argb(Color.alpha(c), y, y, y)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
