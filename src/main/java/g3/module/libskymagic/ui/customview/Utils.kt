/*
 * Offers a screen-size lookup, a distance helper and a bitmap blur. The first call to the
 * screen-size lookup stores its result in the shared point field, and every later call returns
 * that cached size. The blur uses the RenderScript Toolkit.
 */
package g3.module.libskymagic.ui.customview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.view.WindowManager

import com.google.android.renderscript.Toolkit

object Utils {

    private var point: Point? = null

    fun getDisplayWidthPixels(context: Context): Point {
        // A cached size wins here, so later contexts are ignored.
        point?.let {
            return it
        }

        // The first caller must pass an Activity, or this cast throws.
        val windowManager: WindowManager = (context as Activity).windowManager
        point = Point()
        point?.let {
            windowManager.defaultDisplay.getSize(it)
            return it
        }

        return Point()
    }

    fun lineSpace(x1: Double, y1: Double, x2: Double, y2: Double): Double {
        return Math.sqrt(
            (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
        )
    }

    fun blurBitmap(mContext: Context?, input: Bitmap, radius: Int): Bitmap {
        var radius = radius
        // Out-of-range radii are clamped, so 0 becomes 1 and 40 becomes 25.
        if (radius < 1)
            radius = 1
        if (radius > 25)
            radius = 25

        return Toolkit.blur(input, radius)
    }
}
