package g3.dustscratchfilter.utils

import android.view.View

object UtilsView {
    // Short press-bounce: shrink slightly, then return to full size
    fun scale(view: View) {
        view.animate().scaleX(0.95F).scaleY(0.95F).setDuration(100)
            .withEndAction {
                view.animate().scaleX(1F).scaleY(1F).setDuration(100)
            }
    }
}
