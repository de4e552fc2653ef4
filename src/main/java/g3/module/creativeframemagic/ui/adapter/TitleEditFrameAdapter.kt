/*
 * Lists one title per DataAllFrame, taken from its itemFrame, and colors the row at positionSelect
 * with the select color and all other rows with the unselected color. A tap hands the item and its
 * index to onItemClick without changing the highlight. setPositionSelect moves the highlight and
 * rebinds just the new and old rows. The title text is chosen by device language, as in
 * updateTitle below.
 */
package g3.module.creativeframemagic.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.DataAllFrame
import g3.module.creativeframemagic.data.entities.creativeframe.ListPhotoFrameMagic

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_edit_frame_title.view.*

class TitleEditFrameAdapter(
    private val listBackgroundSky: ArrayList<DataAllFrame>,
    private val onItemClick: (item: DataAllFrame, position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Starts at 0, so the first row shows as selected until setPositionSelect is called.
    private var positionSelect: Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_edit_frame_title, parent, false)
        return DefaultFilterHolder(view)
    }

    override fun getItemCount(): Int = listBackgroundSky.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listBackgroundSky[position]
        when (holder) {
            is DefaultFilterHolder -> {
                holder.container(position, item)
            }
        }
    }

    inner class DefaultFilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun container(position: Int, item: DataAllFrame) {
            containerView!!.txtTitleSky!!.text = updateTitle(item.itemFrame)
            // Only the text color changes with selection. Both branches set it, so a recycled row
            // never keeps the other state's color.
            if (position == positionSelect) {
                containerView!!.txtTitleSky!!.setTextColor(
                    itemView.context.resources.getColor(
                        R.color.color_select_magic
                    )
                )
            } else {
                containerView!!.txtTitleSky!!.setTextColor(
                    itemView.context.resources.getColor(
                        R.color.color_undelect
                    )
                )
            }
            itemView.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }

        /**
         * Returns name_vi when the default locale's language code is "vi" and name otherwise, so
         * every non-Vietnamese locale shows name.
         */
        private fun updateTitle(item: ListPhotoFrameMagic): String? {
            return if (Locale.getDefault().language == "vi") {
                item.name_vi
            } else {
                item.name
            }
        }
    }

    // Example: with row 0 selected, setPositionSelect(3) rebinds rows 3 and 0, so only row 3 keeps
    // the select color.
    fun setPositionSelect(position: Int) {
        val old = positionSelect
        positionSelect = position
        notifyItemChanged(position)
        notifyItemChanged(old)
    }

}
