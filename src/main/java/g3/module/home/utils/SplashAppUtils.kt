package g3.module.home.utils

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View

/**
 * Screen size of an activity's display, and sizing of a view in pixels, for the logo of the splash and home
 * screens.
 */
class SplashAppUtils {

    fun getScreenWidth(activity: Activity): Int {
        return getDisplayMetrics(activity).widthPixels
    }

    fun getScreenHeight(activity: Activity): Int {
        return getDisplayMetrics(activity).heightPixels
    }

    /**
     * The view must already have layout params, i.e. be inflated into a parent.
     */
    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        val params = view.layoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    private fun getDisplayMetrics(activity: Activity): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }
}
