/*
 * Shows a list of DataBeauty entries as RecyclerView rows, each with an icon loaded through Glide
 * and a title from a string resource. Every bind attaches a scale-on-touch listener that passes
 * the entry and its bound position to onItemClick. The positionItem field holds a selection index
 * that the two reset methods set back to -1.
 */
package g3.editor.magic.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.editor.R
import g3.editor.magic.data.entities.DataBeauty

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_photo_tab.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class ItemMagicAdapter(
        private val listPhotoTab: ArrayList<DataBeauty>,
        private val onItemClick: (DataBeauty, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no item is selected; in this class only the reset methods write this field.
     */
    private var positionItem = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_photo_tab, parent, false
        )
        return TabEditorHolder(v)
    }

    override fun getItemCount(): Int {
        return listPhotoTab.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val editorData = listPhotoTab[position]
        if (holder is TabEditorHolder) {
            holder.container(editorData, position)
        }
    }

    inner class TabEditorHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun container(editorData: DataBeauty, position: Int) {
            Glide.with(itemView.context).load(editorData.res)
                    .into(imgIconEditor)
            // title is passed to getString, so it must be a valid string resource id.
            txtTitleEditor.text = itemView.context.getString(editorData.title)
            // The listener is set again on every bind, so a recycled row reports the entry and
            // position from its latest bind.
            listener(editorData,position)
        }

        private fun listener(editorData: DataBeauty,position: Int) {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(itemView, object : OnCustomClickListener {
                override fun OnCustomClick(v: View?, event: MotionEvent?) {
                   onItemClick(editorData, position)
                }
            })
        }
    }


    fun setDefaultPositionItem() {
        positionItem = -1
    }

    /**
     * Unlike setDefaultPositionItem, this also calls notifyDataSetChanged, so every visible row
     * rebinds.
     */
    fun setDefaultPosition() {
        positionItem = -1
        notifyDataSetChanged()
    }

}
