package g3.modulestory.utils

import android.app.Activity
import android.util.DisplayMetrics

/** The screen size in pixels, read from the activity's display. */
object Screen {
    var width = 0
        private set
    var height = 0
        private set

    fun init(activity: Activity) {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        width = metrics.widthPixels
        height = metrics.heightPixels
    }
}
