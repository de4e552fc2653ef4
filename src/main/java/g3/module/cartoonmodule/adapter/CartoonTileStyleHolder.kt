/*
 * Caches one title row's views, its whole item and its title text, found by id once when the
 * holder is built.
 */
package g3.module.cartoonmodule.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.cartoonmodule.R

class CartoonTileStyleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleItem: View = view.findViewById(R.id.titleItemStyle)
    val txtTitle: TextView = view.findViewById(R.id.txtTitleStyle)
}
