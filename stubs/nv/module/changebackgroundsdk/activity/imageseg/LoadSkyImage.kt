// Stand-in for nv.module.changebackgroundsdk.activity.imageseg.LoadSkyImage, the maker's sky-segmentation SDK (an ML
// engine that no served package can run here). It finds the sky by colour: the region joined to the top edge whose
// colour stays close to the mean colour of the top row.
package nv.module.changebackgroundsdk.activity.imageseg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/**
 * Separates the sky from a photo. [loadImage] takes the photo (the second argument, the engine's mode, does not change
 * this stand-in's result); [onResult] receives, on the calling thread, the photo with its sky pixels made transparent,
 * and the photo itself.
 */
class LoadSkyImage(private val context: Context, private val onResult: (bitmapSky: Bitmap, bitmapOrigin: Bitmap) -> Unit) {

    fun loadImage(bitmap: Bitmap, mode: Int) {
        onResult(cutSky(bitmap), bitmap)
    }

    companion object {
        /** Squared RGB distance from the top row's mean colour within which a pixel may be sky. */
        private const val SKY_DISTANCE_SQ = 40 * 40

        internal fun cutSky(bitmap: Bitmap): Bitmap {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            var r = 0L
            var g = 0L
            var b = 0L
            for (x in 0 until w) {
                r += Color.red(pixels[x]); g += Color.green(pixels[x]); b += Color.blue(pixels[x])
            }
            val mean = Color.rgb((r / w).toInt(), (g / w).toInt(), (b / w).toInt())
            // Flood fill from the top row through pixels of sky colour.
            val sky = BooleanArray(w * h)
            val stack = IntArray(w * h)
            var top = 0
            for (x in 0 until w) {
                if (CutBodySDK.distanceSq(pixels[x], mean) <= SKY_DISTANCE_SQ) {
                    sky[x] = true
                    stack[top++] = x
                }
            }
            while (top > 0) {
                val i = stack[--top]
                val x = i % w
                val y = i / w
                for (n in intArrayOf(if (x > 0) i - 1 else -1, if (x < w - 1) i + 1 else -1,
                    if (y > 0) i - w else -1, if (y < h - 1) i + w else -1)) {
                    if (n >= 0 && !sky[n] && CutBodySDK.distanceSq(pixels[n], mean) <= SKY_DISTANCE_SQ) {
                        sky[n] = true
                        stack[top++] = n
                    }
                }
            }
            for (i in pixels.indices) if (sky[i]) pixels[i] = Color.TRANSPARENT
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            return out
        }
    }
}
