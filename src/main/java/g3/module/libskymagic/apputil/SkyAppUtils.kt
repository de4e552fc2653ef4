package g3.module.libskymagic.apputil

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import g3.module.libskymagic.ui.customview.Utils

class SkyAppUtils {

    fun convertDpToPixel(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun convertDpToPix(dp: Float, context: Context): Int = convertDpToPixel(dp, context).toInt()

    fun getScreenWidth(context: Activity): Int {
        val metrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun fadeInView(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }

    fun fadeOutView(view: View) {
        view.animate().alpha(0f).setDuration(200).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }

    /** Loads the image at [url] into [view] (an ImageView) at [width] × [height]. */
    fun setImage(view: View, url: String?, width: Float, height: Float) {
        if (view !is ImageView) return
        Glide.with(view).load(url).override(width.toInt(), height.toInt()).into(view)
    }

    fun blurBitmap(context: Context, bitmap: Bitmap?, radius: Int): Bitmap? {
        if (bitmap == null) return null
        return Utils.blurBitmap(context, bitmap, radius)
    }

    fun haveNetworkConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
