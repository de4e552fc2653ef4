/*
 * Adapts a list of MGSFolderSkyModel folders to RecyclerView rows whose text is name_vi when the
 * default locale language is vi and name_en otherwise. A single index, checkColorPosition, decides
 * which row is bold and pink. setPositionSellected changes that index and redraws all rows. Row
 * clicks go through a per-bind handler to the FolderSkyAdapterListener, if one is set.
 */
package g3.magic.sky.module.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.magic.sky.module.R
import g3.magic.sky.module.entities.MGSFolderSkyModel

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mg_new_sky_layout_folder_sky.*

class MGSFolderSkyAdapter(private val mListFolder: ArrayList<MGSFolderSkyModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    private var onListenerFolderSky: FolderSkyAdapterListener? = null
    // The default of 0 highlights the first row until the host picks another.
    private var checkColorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.mg_new_sky_layout_folder_sky, parent, false)
        return FolderHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // mListFolder is held by reference, so any change to that list needs a notify call from
        // its owner before the rows reflect it.
        val mModel = mListFolder[position]
        (holder as FolderHolder).containerColor(mModel, position)
    }

    override fun getItemCount(): Int {
        return mListFolder.size
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        @SuppressLint("SetTextI18n")
        fun containerColor(item: MGSFolderSkyModel, position: Int) {
            // For example, a default locale of vi_VN shows name_vi, and de_DE shows name_en.
            if (LANGUAGE_VI == Locale.getDefault().language)
                mgSkyItemFolderTvName.text = item.name_vi
            else
                mgSkyItemFolderTvName.text = item.name_en

            // Gravity is not set here, so the text keeps the alignment it already has. Both
            // branches restyle the row because holders are recycled.
            if (checkColorPosition == position) {
                mgSkyItemFolderTvName.setTypeface(
                    null, Typeface.BOLD
                )
                mgSkyItemFolderTvName.setTextColor(Color.parseColor("#F8AFDD"))
            } else {
                mgSkyItemFolderTvName.setTextColor(Color.parseColor("#856A8F"))
                mgSkyItemFolderTvName.setTypeface(
                    null, Typeface.NORMAL
                )
            }

            listener(itemView, position, item.name_folder)
        }
    }

    private fun listener(itemView: View, position: Int, item: String) {
        // The listener is looked up when the click happens, so it may be registered after the rows
        // are bound. With no listener set, a click has no effect.
        itemView.setOnClickListener {
            if (onListenerFolderSky != null)
                onListenerFolderSky!!.onClickFolder(position, item)
        }
    }

    interface FolderSkyAdapterListener {
        fun onClickFolder(position: Int, item: String)
    }

    fun setOnFolderClick(callback: FolderSkyAdapterListener) {
        this.onListenerFolderSky = callback
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPositionSellected(pos: Int) {
        this.checkColorPosition = pos
        // Rebinding every row restyles both the previously highlighted row and the newly selected
        // one.
        notifyDataSetChanged()

    }
}
