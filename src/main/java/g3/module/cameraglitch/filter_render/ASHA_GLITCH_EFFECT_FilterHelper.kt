package g3.module.cameraglitch.filter_render

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color

import g3.module.cameraglitch.render.BWRender
import g3.module.ezfiltermagic.core.FBORender
import g3.module.ezfiltermagic.core.FilterRender

/**
 * The glitch filters, by their position in the list (ConfigData): 0 none, 1 RGB split, 2 scan lines, 3 artifacts,
 * 4 black and white. The touch point sets the glitch: how far it is from the picture's middle sideways is the shift
 * (a tenth of that distance, at least 1 px; width / 40 before any touch); its height is where the scan lines run.
 */
class ASHA_GLITCH_EFFECT_FilterHelper(activity: Activity, private val isImage: Boolean) {

    private var touchX = Float.NaN
    private var touchY = Float.NaN

    private val filters: List<FBORender> = listOf(
        FBORender(), RgbSplitRender(), ScanLineRender(), ASHA_GLITCH_EFFECT_ArtifactsFilter(activity), BWRender(activity)
    )

    fun getSelectedFilter(position: Int): FilterRender? = filters.getOrNull(position)

    fun setTouch(x: Float, y: Float) {
        touchX = x
        touchY = y
        for (filter in filters) if (filter is GlitchRender) filter.touched()
    }

    private fun shift(width: Int): Int =
        if (touchX.isNaN()) maxOf(1, width / 40) else maxOf(1, (Math.abs(touchX - width / 2f) / 10).toInt())

    private abstract inner class GlitchRender : FBORender() {
        fun touched() = changed()
    }

    /** Red taken from `shift` px to the right, blue from `shift` px to the left (clamped at the edges). */
    private inner class RgbSplitRender : GlitchRender() {
        override fun filter(input: Bitmap): Bitmap {
            val w = input.width
            val h = input.height
            val d = shift(w)
            val src = IntArray(w * h)
            input.getPixels(src, 0, w, 0, 0, w, h)
            val out = IntArray(w * h)
            for (y in 0 until h) for (x in 0 until w) {
                val c = src[y * w + x]
                val r = Color.red(src[y * w + minOf(w - 1, x + d)])
                val b = Color.blue(src[y * w + maxOf(0, x - d)])
                out[y * w + x] = Color.argb(Color.alpha(c), r, Color.green(c), b)
            }
            return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
        }
    }

    /** In a band a quarter of the height round the touch (the middle before any touch), every other 4-row line moves `shift` px to the right, wrapping round. */
    private inner class ScanLineRender : GlitchRender() {
        override fun filter(input: Bitmap): Bitmap {
            val w = input.width
            val h = input.height
            val d = shift(w)
            val centre = if (touchY.isNaN()) h / 2 else touchY.toInt().coerceIn(0, h - 1)
            val src = IntArray(w * h)
            input.getPixels(src, 0, w, 0, 0, w, h)
            val out = src.copyOf()
            val from = maxOf(0, centre - h / 8)
            val to = minOf(h, centre + h / 8 + 1)
            for (y in from until to) {
                if ((y / 4) % 2 == 0) continue
                for (x in 0 until w) out[y * w + x] = src[y * w + ((x - d) % w + w) % w]
            }
            return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
        }
    }
}
