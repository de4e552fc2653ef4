/*
 * Lists folder names in a RecyclerView, choosing the Vietnamese or English name from the device
 * locale and highlighting one selected row. The selected index lives in checkColorPosition and
 * starts at the first row. setPositionSellected changes that index and rebinds every row. A tap on
 * a row reports its position and folder key to the registered listener.
 */
package g3.module.libspiralmagic.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.libspiralmagic.R
import g3.module.libspiralmagic.entities.FolderSpiralModel

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mg_spiral_layout_folder_spiral.view.*

class FolderSpiralAdapter(
    private val mListFolder: ArrayList<FolderSpiralModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onListenerFolderSpiral: FolderSpiralAdapterListener? = null

    // Index of the highlighted row; 0 highlights the first row, and an index outside the list
    // highlights none.
    private var checkColorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mg_spiral_layout_folder_spiral, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model: FolderSpiralModel = mListFolder[position]
        (holder as FolderSpiralAdapter.FolderHolder).containerColor(model, position)
    }

    override fun getItemCount(): Int {
        return mListFolder.size
    }

    inner class FolderHolder(containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        override val containerView: View? get() = itemView

        fun containerColor(
            item: FolderSpiralModel,
            position: Int
        ) {
            // Only the language code "vi" picks name_vi; every other language falls back to
            // name_en.
            if (Locale.getDefault().language == LANGUAGE_VI) {
                itemView.mgSpiralItemFolderTvName.text = item.name_vi
            } else {
                itemView.mgSpiralItemFolderTvName.text = item.name_en
            }
            // Both branches set colour, style and weight, because a recycled holder otherwise
            // keeps the previous row's look.
            if (position == checkColorPosition) {
                itemView.mgSpiralItemFolderTvName.setTextColor(Color.parseColor("#F8AFDD"))
                itemView.mgSpiralItemFolderTvName.setTypeface(itemView.mgSpiralItemFolderTvName.typeface, Typeface.BOLD)
                itemView.mgSpiralItemFolderTvName.setTextAppearance(itemView.context, R.style.Segoe_Regular)
            } else {
                itemView.mgSpiralItemFolderTvName.setTextColor(Color.parseColor("#856A8F"))
                itemView.mgSpiralItemFolderTvName.setTextAppearance(itemView.context, R.style.Segoe_Regular)
                itemView.mgSpiralItemFolderTvName.setTypeface(itemView.mgSpiralItemFolderTvName.typeface, Typeface.NORMAL)
            }
            // The click listener is replaced on every bind, so the captured position and folder
            // key always match the row on screen.
            listener(itemView, position, item.name_folder)
        }
    }

    private fun listener(itemView: View, position: Int, item: String) {
        itemView.setOnClickListener {
            onListenerFolderSpiral?.onClickFolder(position, item)
        }
    }

    fun setOnFolderClick(callback: FolderSpiralAdapterListener) {
        onListenerFolderSpiral = callback
    }

    interface FolderSpiralAdapterListener {
        fun onClickFolder(
            position: Int,
            item: String
        )
    }

    fun setPositionSellected(pos: Int) {
        checkColorPosition = pos
        // A full rebind redraws both the old and the new highlighted rows.
        notifyDataSetChanged()
    }

    companion object {
        const val LANGUAGE_VI = "vi"
    }
}
