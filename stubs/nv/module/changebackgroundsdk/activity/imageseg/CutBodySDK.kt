// Stand-in for nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK, the maker's person-segmentation SDK (an ML
// engine that no served package can run here). It cuts the figure out by colour: a pixel belongs to the figure when
// its colour differs from the mean colour of the picture's border.
package nv.module.changebackgroundsdk.activity.imageseg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper

/**
 * Cuts the person out of a photo. [onCreate] takes the photo; [onResult] receives, on the main thread, a bitmap of the
 * photo's size holding the person's pixels with every other pixel transparent.
 */
class CutBodySDK(private val context: Context, private val onResult: (Bitmap) -> Unit) {

    fun onCreate(bitmap: Bitmap) {
        val cut = cutBody(bitmap)
        Handler(Looper.getMainLooper()).post { onResult(cut) }
    }

    companion object {
        /** Squared RGB distance from the border's mean colour above which a pixel is the figure's. */
        private const val FOREGROUND_DISTANCE_SQ = 48 * 48

        internal fun cutBody(bitmap: Bitmap): Bitmap {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val mean = borderMean(pixels, w, h)
            for (i in pixels.indices) {
                if (distanceSq(pixels[i], mean) <= FOREGROUND_DISTANCE_SQ) pixels[i] = Color.TRANSPARENT
            }
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            return out
        }

        private fun borderMean(pixels: IntArray, w: Int, h: Int): Int {
            var r = 0L
            var g = 0L
            var b = 0L
            var n = 0L
            for (y in 0 until h) {
                val step = if (y == 0 || y == h - 1) 1 else maxOf(w - 1, 1)
                var x = 0
                while (x < w) {
                    val c = pixels[y * w + x]
                    r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
                    x += step
                }
            }
            return Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
        }

        internal fun distanceSq(c1: Int, c2: Int): Int {
            val dr = Color.red(c1) - Color.red(c2)
            val dg = Color.green(c1) - Color.green(c2)
            val db = Color.blue(c1) - Color.blue(c2)
            return dr * dr + dg * dg + db * db
        }
    }
}
