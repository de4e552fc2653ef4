package g3.module.brush.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import g3.module.brush.R

object UtilsViewBrush {
    /** Hides the eraser's size preview. */
    fun View.goneSize() {
        visibility = View.GONE
    }

    /** Hides the brush's size preview. */
    fun View.goneView() {
        visibility = View.GONE
    }

    fun View.showSize() {
        visibility = View.VISIBLE
    }

    /** Marks this tab as the chosen one and [other] as not chosen. */
    fun TextView.updateColor(other: TextView, context: Context) {
        setTextColor(context.resources.getColor(R.color.color_select_magic))
        other.setTextColor(context.resources.getColor(R.color.color_undelect))
    }
}
