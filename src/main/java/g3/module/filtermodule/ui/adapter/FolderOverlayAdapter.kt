/*
 * Shows overlay folder names in a RecyclerView with one highlighted row at checkColorPosition. The
 * name is chosen by default-locale language, and the highlighted row gets a fixed colour and
 * semi-bold font. Clicks report the row's folder value, not its displayed name, to the
 * FolderOverlayAdapterListener. The two fonts are loaded once per created holder and shared by all
 * bound rows. The highlight moves only through checkFolderPosition, which asks the old and new
 * rows to rebind.
 */
package g3.module.filtermodule.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import g3.module.filtermodule.R
import g3.module.filtermodule.modle.ItemOverlayFolderModel

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mp_overlay_item_folder.view.*

class FolderOverlayAdapter(private val mListFolder: ArrayList<ItemOverlayFolderModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Null until setOnFolderClick; the scroll and click callbacks are skipped while unset.
    private var onListenerFolderSky: FolderOverlayAdapterListener? = null
    // Previous selection used by checkFolderPosition to redraw the old row; it is kept equal to
    // checkColorPosition.
    private var mItemPlayingPosition: Int = 0
    // Starts at 0, so the first row is highlighted before any selection call.
    private var checkColorPosition = 0
    // Shared by all holders and null until the first holder is created; a null typeface makes the
    // TextView fall back to its default font.
    private var mFaceSemiBold: Typeface? = null
    private var mFaceSemiRegular: Typeface? = null

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Runs on every holder creation and overwrites the cached fonts, which rows bound earlier
        // also read.
        mFaceSemiBold = ResourcesCompat.getFont(parent.context, R.font.segoe_ui_semibold)
        mFaceSemiRegular = ResourcesCompat.getFont(parent.context, R.font.segoe_ui_regular)

        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.mp_overlay_item_folder, parent, false)
        return ColorHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mListFolder.size
    }

    // The cast holds because onCreateViewHolder only returns ColorHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mListFolder[position]
        (holder as ColorHolder).containerColor(item, position)
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerColor(itemFolder: ItemOverlayFolderModel, position: Int) {
            // Example: default locale vi_VN gives "vi" and shows name_vi, while any other
            // language, such as en, shows name_en.
            val isVi = Locale.getDefault().language == LANGUAGE_VI

            if (isVi) {
                containerView.mpOverlayTvFolder.text = itemFolder.name_vi
            } else {
                containerView.mpOverlayTvFolder.text = itemFolder.name_en
            }

            if (position == checkColorPosition) {
                // Called on every bind of the highlighted row, so scrolling it back into view
                // triggers it again.
                onListenerFolderSky?.scrollPosition(position)
                containerView.mpOverlayTvFolder.setTextColor(Color.parseColor("#7E85F9"))
                containerView.mpOverlayTvFolder.typeface = mFaceSemiBold
            } else {
                containerView.mpOverlayTvFolder.setTextColor(Color.parseColor("#A4A7CD"))
                containerView.mpOverlayTvFolder.typeface = mFaceSemiRegular
            }

            // The handler is reattached on each bind, so a recycled view reports the current row's
            // position and folder.
            listener(itemView, position, itemFolder.folder)
        }
    }

    private fun listener(v: View, position: Int, item: String) {
        v.setOnClickListener {
            // Logs every click before the callback runs.
            Log.d("Cuucucucu", "setOnClickListener")
            title = item
            onListenerFolderSky?.onClickFolder(position, item)
        }
    }


    interface FolderOverlayAdapterListener {
        fun onClickFolder(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    fun setOnFolderClick(callback: FolderOverlayAdapterListener) {
        this.onListenerFolderSky = callback
    }

    // Set by clicks and setItemPlayingPosition; row binding never reads it.
    private var title = ""

    // Forces every row to rebind; the highlight stays put because it depends only on
    // checkColorPosition.
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    // Example: highlight at 3, call with 0; row 3 is notified twice, then row 0. The rebinds
    // happen on the next layout pass, after checkColorPosition becomes 0, so row 0 is highlighted
    // and row 3 returns to the muted style.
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
