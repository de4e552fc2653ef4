/*
 * Lists the frame titles from the first DataCreativeFrame only, ignoring any later entries, and
 * highlights the row at positionSelect. A tap reports only its index to onItemClick, and the
 * caller then calls notifyPosition to move the highlight, which repaints the new and old rows.
 * Titles follow the device language: name_vi for Vietnamese, name otherwise.
 */
package g3.module.creativeframemagic.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.DataCreativeFrame
import g3.module.creativeframemagic.data.entities.creativeframe.ListPhotoFrameMagic

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_title_frame_art.view.*

class TitleCreativeFrameAdapter(
    private val listcreativeFrame: ArrayList<DataCreativeFrame>,
    private val onItemClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Starts at 0, so the first title is highlighted before any tap.
    private var positionSelect = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_title_frame_art, parent, false)
        return LibHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LibHolder -> {
                holder.container(position)
            }
        }
    }

    // An empty outer list gives zero rows, so binding never reaches the [0] lookups.
    override fun getItemCount(): Int = if (listcreativeFrame.isNotEmpty())
        listcreativeFrame[0].listPhotoFrames.size else 0

    inner class LibHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun container(position: Int) {
            val itemTitle = listcreativeFrame[0].listPhotoFrames[position]
            containerView.txtTitleFrameArt.text = updateTitle(itemTitle)
            if (positionSelect == position) {
                containerView.txtTitleFrameArt.setTextColor(Color.parseColor("#FFFFFF"))
                containerView.txtTitleFrameArt.setBackgroundResource(R.drawable.bg_item_title_magic)
            } else {
                containerView.txtTitleFrameArt.setTextColor(Color.parseColor("#856A8F"))
                containerView.txtTitleFrameArt.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
            itemView.setOnClickListener {
                onItemClick.invoke(position)
            }
        }

        /**
         * Compares only the language code of the default locale, so Vietnamese in any region picks
         * name_vi. The return type allows the chosen name to be null.
         */
        private fun updateTitle(item: ListPhotoFrameMagic): String? {
            return if (Locale.getDefault().language == LANGUAGE_VI) {
                item.name_vi
            } else {
                item.name
            }
        }
    }

    // Example: with row 1 selected, notifyPosition(4) rebinds rows 4 and 1. If both indexes are
    // the same, that row is simply rebound twice.
    fun notifyPosition(position: Int) {
        val oldPos = positionSelect
        positionSelect = position
        notifyItemChanged(position)
        notifyItemChanged(oldPos)
    }

    companion object {
        const val LANGUAGE_VI = "vi"
    }
}
