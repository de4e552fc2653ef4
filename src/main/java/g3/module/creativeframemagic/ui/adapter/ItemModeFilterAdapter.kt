/*
 * Renders each DataMode as a text row titled from titleMode, giving the selected style only to the
 * row whose index equals positionItem. Clicks just report the item and its bound index to
 * onItemClick. The caller moves the highlight with selectItemColor or clears it with the reset
 * methods, which store -1 so that no row matches.
 */
package g3.module.creativeframemagic.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.DataMode

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_mode_filter.view.*

class ItemModeFilterAdapter(
    private val listPhotoTab: ArrayList<DataMode>,
    private val onItemClick: (item: DataMode, position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Starts at 0, so the first row is highlighted before any selection is made; -1 means no row
    // is highlighted.
    private var positionItem: Int = 0
    // Holds the previous selection so that selectItemColor can repaint that row.
    private var positionS: Int = -1
    private var isTypeFrame = false
    private var isBitmapShow = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mode_filter, parent, false)
        return TabEditorHolder(view)
    }

    override fun getItemCount(): Int = listPhotoTab.size

    fun checkTypePhoto(isTypeFrame: Boolean) {
        this.isTypeFrame = isTypeFrame
        notifyDataSetChanged()
    }

    fun checkBitmapFrame(isBitmapShow: Boolean) {
        this.isBitmapShow = isBitmapShow
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listPhotoTab[position]
        when (holder) {
            is TabEditorHolder -> {
                holder.container(item, position)
            }
        }
    }

    inner class TabEditorHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun container(item: DataMode, position: Int) {
            containerView!!.txtMode!!.text = item.titleMode
            // With positionItem 2, row 2 gets the selected style and every other row gets the
            // unselected one. Both branches set the background and the text color, so a recycled
            // view never keeps a stale style.
            if (position == positionItem) {
                containerView!!.txtMode!!.setBackgroundResource(R.drawable.bg_mode_item_v3)
                containerView!!.txtMode!!.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                containerView!!.txtMode!!.setBackgroundColor(Color.parseColor("#00000000"))
                containerView!!.txtMode!!.setTextColor(Color.parseColor("#8893CB"))
            }
            listener(item, position)
        }

        private fun listener(item: DataMode, position: Int) {
            // Replaces the listener from any previous bind, so each click reports the item and
            // index from this bind.
            itemView.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }
    }

    // Redraws both the newly selected and the previously selected item
    fun selectItemColor(position: Int) {
        positionS = positionItem
        positionItem = position
        notifyItemChanged(position)
        notifyItemChanged(positionS)
    }

    // Only changes the stored index; rows already on screen keep their style until they are next
    // bound.
    fun setDefaultPositionItem() {
        positionItem = -1
    }

    fun setDefaultPosition() {
        positionItem = -1
        this.notifyDataSetChanged()
    }
}
