/*
 * Shows folder names in a RecyclerView and highlights exactly one row, the one at
 * checkColorPosition. Each bind picks the Vietnamese or English name from the default locale. It
 * styles the highlighted row with a colour and semi-bold font and the other rows with a muted
 * colour and regular font. It also installs a click handler that reports the row's position and
 * title to the FolderAdapterListener. A click only reports; the highlight moves when
 * checkFolderPosition is called.
 */
package g3.module.filtermodule.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import g3.module.filtermodule.R
import g3.module.filtermodule.respone.FolderNameHorizontal

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mp_preset_layout_item_folder_horizontal.view.*

class FolderFilterAdapterHorizontalNew(
    private val listColor: ArrayList<FolderNameHorizontal>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until setOnFolderClick is called; every callback goes through a safe call, so events
    // are dropped while it is unset.
    private var colorAdapterListener: FolderAdapterListener? = null

    // Starts at 0, so the first row is highlighted before any checkFolderPosition call.
    private var checkColorPosition = 0

    // Holds the previous selection so checkFolderPosition can redraw it; it is always assigned the
    // same value as checkColorPosition.
    private var mItemPlayingPosition: Int = 0

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.mp_preset_layout_item_folder_horizontal, parent, false)
        return ColorHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listColor.size
    }

    // The cast holds because onCreateViewHolder only creates ColorHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listColor[position]
        (holder as ColorHolder).containerColor(item, position)
    }

    // Written by clicks and by setItemPlayingPosition; binding does not read it.
    private var title = ""

    inner class ColorHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View
            get() = itemView

        fun containerColor(item: FolderNameHorizontal, position: Int) {
            // Compares the ISO language code: default locale vi_VN gives "vi" and shows nameVi,
            // while en_US or fr_FR shows nameEn.
            val isVi = Locale.getDefault().language == LANGUAGE_VI
            if (isVi) {
                containerView.mpPresetTvFolder.text = item.nameVi
            } else {
                containerView.mpPresetTvFolder.text = item.nameEn
            }

            if (position == checkColorPosition) {
                // Fires on every bind of the highlighted row, including rebinds after recycling
                // while scrolling.
                colorAdapterListener?.scrollPosition(position)
                containerView.mpPresetTvFolder.setTextColor(itemView.context.resources.getColor(R.color.color_7E85F9))
                // The !! throws if the font resource cannot be loaded.
                var font = ResourcesCompat.getFont(itemView.context, R.font.segoe_ui_semi_bold)!!
                containerView.mpPresetTvFolder.typeface = font
            } else {
                containerView.mpPresetTvFolder.setTextColor(itemView.context.resources.getColor(R.color.color_A4A7CD))
                var font = ResourcesCompat.getFont(itemView.context, R.font.segoe_ui_regular)!!
                containerView.mpPresetTvFolder.typeface = font
            }

            // Re-registered on every bind so a recycled view reports the current item's position
            // and title, not those of the item it held before.
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                title = item
                colorAdapterListener?.folderClick(position, item)
            }
        }
    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.colorAdapterListener = callback
    }

    // Redraws every row, but the highlight does not change because binding ignores title.
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    // Example: highlight at 2, call with 5; row 2 is notified twice and row 5 once, and the
    // rebinds run on the next layout pass, when checkColorPosition already holds 5, so only row 5
    // gets the highlight.
    fun checkFolderPosition(position: Int) {
        val lastPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (lastPlayingPosition != -1) {
            notifyItemChanged(lastPlayingPosition)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }

        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

}
