/*
 * Holds the views of one style item in a list row and, when built, sizes the item's container to a
 * square about one ninth of the screen width. urlThumb and urlOrigin are plain strings that the
 * binding code can set for each row. The sizing casts the view's context to Activity, so the
 * holder fails if it is inflated from any other context.
 */
package g3.module.cartoonmodule.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.cartoonmodule.R

class CartoonStyleItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val itemStyle: RelativeLayout = view.findViewById(R.id.itemStyle)
    val imgStyle: RoundedImageView = view.findViewById(R.id.imgStyle)
    val btnConfig: RelativeLayout = view.findViewById(R.id.btnConfig)
    val rl_view: RelativeLayout = view.findViewById(R.id.rl_item_style_transfer)
    val tvTitleItemStyle: TextView = view.findViewById(R.id.tvTitleItemStyle)

    //lưu đường dẫn ảnh thumb
    var urlThumb = ""
    var urlOrigin = ""

    init {
        // Runs once per holder, before any binding, and changes the layoutParams the inflated view
        // already has.
        updateSizeView(rl_view)
    }

    // item vuông, rộng khoảng 1/9 chiều rộng màn hình
    private fun updateSizeView(view: View) {
        val displayMetrics = DisplayMetrics()
        (view.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // For example, a 1080 px wide screen gives 1080 * 11.111 / 100 = 119.99, which becomes 119
        // px after toInt.
        val width = displayMetrics.widthPixels * 11.111 / 100
        view.layoutParams.apply {
            this.width = width.toInt()
            // Dividing by 1 keeps the height equal to the width, so the item is square.
            this.height = (width/1).toInt()
        }
    }

}
