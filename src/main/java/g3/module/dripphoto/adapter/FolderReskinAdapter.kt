/*
 * Shows a row of folder tabs whose label follows the device language. The tab at
 * checkColorPosition is drawn bold and in the select colour. Binding it also asks the listener to
 * scroll to it. A click tints the tab and reports its title through FolderAdapterListener. The
 * selected style moves only when the caller then invokes checkFolderPosition.
 */
package g3.module.dripphoto.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.dripphoto.R
import g3.module.dripphoto.data.entities.FolderNameHorizontal

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_folder_reskin.*

class FolderReskinAdapter(private val listColor: ArrayList<FolderNameHorizontal>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Compared with Locale.getDefault().language; any other language shows the English name.
         */
        const val LANGUAGE_VI = "vi"
    }

    // Previously chosen index, which checkFolderPosition redraws before it moves the selection.
    private var mItemPlayingPosition = 0
    private var checkColorPosition = 0
    // Written on click and by setItemPlayingPosition; binding never reads it.
    private var title: String = ""

    private var colorAdapterListener: FolderAdapterListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_folder_reskin, parent, false)
        return ColorHolder(view)
    }

    override fun getItemCount(): Int {
        return listColor.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listColor[position]
        (holder as ColorHolder).containerColor(item, position)
    }


    inner class ColorHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun containerColor(item: FolderNameHorizontal, position: Int) {
            if (Locale.getDefault().language == LANGUAGE_VI) {
                txtFolder.text = item.nameVi
            } else {
                txtFolder.text = item.nameEn
            }
            if (position == checkColorPosition) {
                // Fires on every bind of the selected tab, including rebinds caused by
                // notifyItemChanged or notifyDataSetChanged.
                colorAdapterListener?.scrollPosition(position)
                txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_title_select_tab))
                txtFolder.setTypeface(null, Typeface.BOLD)
            } else {
                txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_un_select_tab_drip))
                txtFolder.setTypeface(null, Typeface.NORMAL)
            }
            listener(position, item)
        }

        private fun listener(position: Int, item: FolderNameHorizontal) {
            itemView.setOnClickListener {
                // Immediate feedback before any rebind; the next bind of this row replaces the
                // colour.
                txtFolder.setTextColor(itemView.context.resources.getColor(R.color.colorWhile))
                title = item.title
                colorAdapterListener?.folderClick(position, item.title)
            }
        }
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.colorAdapterListener = callback
    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    fun setItemPlayingPosition(name: String) {
        title = name
        // Rebinds every tab, so the selected tab triggers scrollPosition again.
        notifyDataSetChanged()

    }

    // Example: with tab 0 selected, checkFolderPosition(3) redraws row 0 twice (once as the old
    // playing row, once as the old selected row). It then stores 3 in both fields and redraws row
    // 3 in bold. Redrawing is skipped for a field holding -1.
    fun checkFolderPosition(position: Int) {
        val temp = mItemPlayingPosition
        mItemPlayingPosition = position
        if (temp != -1) {
            notifyItemChanged(temp)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }
}
