package g3.module.libskymagic.ui.customview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import com.google.android.renderscript.Toolkit

/**
 * Works on a sky cut: the photo with its sky made transparent. It finds the horizon, tells whether there is a sky at
 * all, and softens the cut's edge.
 */
class FindHorizon {

    /** The lowest sky pixel (the horizon's deepest point), or null when there is no sky. */
    fun find(bitmap: Bitmap?): Point? {
        if (bitmap == null) return null
        val w = bitmap.width
        val row = IntArray(w)
        for (y in bitmap.height - 1 downTo 0) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1)
            for (x in 0 until w) {
                if (Color.alpha(row[x]) == 0) return Point(x, y)
            }
        }
        return null
    }

    /** Whether at least [percent] per cent of the cut is sky. */
    fun isBitmapSky(bitmap: Bitmap, percent: Int): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val sky = pixels.count { Color.alpha(it) == 0 }
        return sky * 100L >= percent.toLong() * pixels.size
    }

    /** The cut with its edge softened over about [radius] pixels (up to 25); below 1 it is a plain copy. */
    fun feather(bitmap: Bitmap, radius: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        if (radius < 1) {
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            return out
        }
        // The alpha, as a grey picture, is blurred; the blurred grey becomes the new alpha.
        val alpha = IntArray(w * h) { val a = Color.alpha(pixels[it]); Color.rgb(a, a, a) }
        val mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        mask.setPixels(alpha, 0, w, 0, 0, w, h)
        Toolkit.blur(mask, minOf(radius, 25)).getPixels(alpha, 0, w, 0, 0, w, h)
        for (i in pixels.indices) {
            pixels[i] = (Color.red(alpha[i]) shl 24) or (pixels[i] and 0x00FFFFFF)
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }
}
