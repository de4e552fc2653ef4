package g3.module.cameraglitch.filter_render

import android.app.Activity
import android.graphics.Bitmap

import g3.module.ezfiltermagic.core.FBORender

/**
 * Compression artifacts: the picture in blocks of 1/16 of its width; every third row of blocks is moved sideways by
 * one block, wrapping round.
 */
class ASHA_GLITCH_EFFECT_ArtifactsFilter(activity: Activity) : FBORender() {

    override fun filter(input: Bitmap): Bitmap {
        val w = input.width
        val h = input.height
        val block = maxOf(1, w / 16)
        val src = IntArray(w * h)
        input.getPixels(src, 0, w, 0, 0, w, h)
        val out = src.copyOf()
        for (y in 0 until h) {
            if ((y / block) % 3 != 1) continue
            for (x in 0 until w) out[y * w + x] = src[y * w + (x + block) % w]
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }
}
