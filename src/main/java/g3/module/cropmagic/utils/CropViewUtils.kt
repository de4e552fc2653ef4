/*
 * Fades a view in or out over 200 ms. Cancelling first lets a new fade replace one that is still
 * running.
 */
package g3.module.cropmagic.utils

import android.view.View

class CropViewUtils {
    fun fadeInView(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }

    fun fadeOutView(view: View) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(200).withEndAction { view.visibility = View.GONE }.start()
    }
}
