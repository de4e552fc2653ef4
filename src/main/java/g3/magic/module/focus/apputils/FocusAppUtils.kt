/*
 * Stateless helpers for the focus tool: blurring and scaling bitmaps, dp conversion, sizing and
 * fading views, and toasts posted to the UI thread.
 */
package g3.magic.module.focus.apputils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import com.google.android.renderscript.Toolkit

object FocusAppUtils {

    val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    /** A blurred copy of [bitmap] at [radius] (capped at 25); a radius below 1 gives an unblurred copy. */
    fun blurBitmap(context: Context, bitmap: Bitmap?, radius: Int): Bitmap? {
        if (bitmap == null) return null
        // The blur toolkit is given ARGB_8888; a bitmap in any other config is copied to that
        // first.
        val source = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        // Even with no blur a new mutable copy comes back, never the input itself.
        if (radius < 1) return source.copy(Bitmap.Config.ARGB_8888, true)
        // Example: radius 40 blurs at 25, and radius 10 blurs at 10.
        return Toolkit.blur(source, minOf(radius, 25))
    }

    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun fadeOutView(view: View) {
        // At the end the view is hidden and its alpha set back to 1, so showing it again makes it
        // opaque.
        view.animate().alpha(0f).setDuration(200).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }

    /** [bm] scaled to [newWidth] × [newHeight]; null gives null. */
    fun getResizedBitmap(bm: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        if (bm == null) return null
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / bm.width, newHeight.toFloat() / bm.height)
        // The axes scale independently: 1000 x 500 to 500 x 500 halves only the width and squeezes
        // the content.
        return Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, false)
    }

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        val params = view.layoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    fun showToast(activity: Activity, idString: Int) {
        activity.runOnUiThread { Toast.makeText(activity, activity.getString(idString), Toast.LENGTH_SHORT).show() }
    }
}
