/*
 * Shows a RecyclerView list of MGSFolderElementModel rows, each with a name picked by device
 * language and styled either as the one highlighted row or as a plain row. Binding sets the text
 * and style and attaches a click handler that passes the bound position and name_folder to the
 * registered listener. setPositionSellected moves the highlight and rebinds the rows.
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
import g3.magic.sky.module.entities.MGSFolderElementModel

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mg_new_sky_layout_folder_element.*

class MGSFolderElementAdapter(
    private val mListFolder: ArrayList<MGSFolderElementModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    private var onListenerFolderElement: FolderElementAdapterListener? = null
    // Index of the highlighted row. Starting at 0 highlights the first row until
    // setPositionSellected is called, and a value outside 0..size-1 highlights no row.
    private var checkColorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.mg_new_sky_layout_folder_element, parent, false)
        return FolderHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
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

        fun containerColor(item: MGSFolderElementModel, position: Int) {
            // This is read on every bind. A default locale such as vi_VN gives name_vi, while
            // en_US or any other language (for example fr) gives name_en.
            if (LANGUAGE_VI == Locale.getDefault().language)
                mgSkyItemFolderTvName.text = item.name_vi
            else
                mgSkyItemFolderTvName.text = item.name_en

            mgSkyItemFolderTvName.gravity = Gravity.CENTER
            // Both branches set colour and typeface because holders are reused across positions.
            // Without the else branch, a recycled row could keep the bold pink highlight.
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

            listener(itemView, position, item.name_folder)
        }
    }

    private fun listener(itemView: View, position: Int, item: String) {
        // Each bind replaces the handler. The listener field is read only when a click happens, so
        // setOnFolderClick works before or after binding, and clicks made before any registration
        // do nothing.
        itemView.setOnClickListener {
            if (onListenerFolderElement != null)
                onListenerFolderElement!!.onClickFolder(position, item)
        }
    }

    interface FolderElementAdapterListener {
        fun onClickFolder(position: Int, item: String)
    }

    fun setOnFolderClick(callback: FolderElementAdapterListener) {
        this.onListenerFolderElement = callback
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPositionSellected(pos: Int) {
        this.checkColorPosition = pos
        // A full refresh restyles the old highlighted row as plain and the new one as bold.
        notifyDataSetChanged()

    }
}
