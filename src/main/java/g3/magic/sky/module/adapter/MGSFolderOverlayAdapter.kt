/*
 * Fills a RecyclerView with MGSFolderOverlayModel rows, showing each row's Vietnamese or English
 * name according to the default locale. The row whose index equals checkColorPosition is drawn
 * bold and pink, and the other rows are drawn normal and muted. Each bind also installs a click
 * handler that reports the position and name_folder to the FolderOverlayAdapterListener set with
 * setOnFolderClick. The host calls setPositionSellected to move the highlight.
 */
package g3.magic.sky.module.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.magic.sky.module.R
import g3.magic.sky.module.entities.MGSFolderOverlayModel

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mg_new_sky_layout_folder_overlay.*

class MGSFolderOverlayAdapter(private val mListFolder: ArrayList<MGSFolderOverlayModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    private var onListenerFolderOverlay: FolderOverlayAdapterListener? = null
    // The highlighted index starts at 0, so the first row is highlighted at first. An empty list
    // highlights nothing.
    private var checkColorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.mg_new_sky_layout_folder_overlay, parent, false)
        return FolderHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below holds because onCreateViewHolder only ever creates FolderHolder.
        val mModel = mListFolder[position]
        (holder as FolderHolder).containerColor(mModel, position)
    }

    override fun getItemCount(): Int {
        return mListFolder.size
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        /**
         * Returning itemView scopes the synthetic mgSkyItemFolderTvName lookup to this row's view.
         */
        override val containerView: View?
            get() = itemView

        @SuppressLint("SetTextI18n")
        fun containerColor(item: MGSFolderOverlayModel, position: Int) {
            if (LANGUAGE_VI == Locale.getDefault().language)
                mgSkyItemFolderTvName.text = item.name_vi
            else
                mgSkyItemFolderTvName.text = item.name_en

            mgSkyItemFolderTvName.gravity = Gravity.CENTER
            // Colour and typeface are reset in both branches because recycled holders carry the
            // previous row's style.
            if (position == checkColorPosition) {
                mgSkyItemFolderTvName.setTextColor(Color.parseColor("#F8AFDD"))
                mgSkyItemFolderTvName.setTypeface(
                    null,
                    Typeface.BOLD
                )
            } else {
                mgSkyItemFolderTvName.setTextColor(Color.parseColor("#856A8F"))
                mgSkyItemFolderTvName.setTypeface(
                    null,
                    Typeface.NORMAL
                )
            }

            // The position is captured at bind time, so a click reports the index this row had
            // when it was last bound.
            listener(itemView, position, item.name_folder)
        }
    }

    private fun listener(itemView: View, position: Int, item: String) {
        itemView.setOnClickListener {
            if (onListenerFolderOverlay != null)
                onListenerFolderOverlay!!.onClickFolder(position, item)
        }
    }

    interface FolderOverlayAdapterListener {
        fun onClickFolder(position: Int, item: String)
    }

    fun setOnFolderClick(callback: FolderOverlayAdapterListener) {
        this.onListenerFolderOverlay = callback
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPositionSellected(pos: Int) {
        this.checkColorPosition = pos
        // Every row is rebound, which clears the old highlight and draws the new one in a single
        // pass.
        notifyDataSetChanged()

    }
}
