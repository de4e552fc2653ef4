package g3.editor.utils.photoeditor

import android.content.Context
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import g3.editor.R

/**
 * View helpers of the photo editor's tab bar.
 */
object ViewUtils {
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** Marks the tab selected: its icon and title take the selected colour. */
    @JvmStatic
    fun selectTab(view: View?, context: Context, textView: TextView?, imageView: ImageView?, @DrawableRes icon: Int) {
        setTab(view, context, textView, imageView, icon, true)
    }

    /** Marks the tab unselected: its icon and title take the unselected colour. */
    @JvmStatic
    fun unSelectTab(view: View?, context: Context, textView: TextView?, imageView: ImageView?, @DrawableRes icon: Int) {
        setTab(view, context, textView, imageView, icon, false)
    }

    /** The first button is the selected tab's; the other three lose their selected background. */
    @JvmStatic
    fun unSelectBackgroundTab(selected: View?, other1: View?, other2: View?, other3: View?, context: Context) {
        selected?.isSelected = true
        other1?.isSelected = false
        other2?.isSelected = false
        other3?.isSelected = false
    }

    private fun setTab(view: View?, context: Context, textView: TextView?, imageView: ImageView?, icon: Int, selected: Boolean) {
        val color = ContextCompat.getColor(context, if (selected) R.color.color_select_collage else R.color.color_un_select_collage)
        view?.isSelected = selected
        textView?.setTextColor(color)
        imageView?.setImageResource(icon)
        imageView?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
