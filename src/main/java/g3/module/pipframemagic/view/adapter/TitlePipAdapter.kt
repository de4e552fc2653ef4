/*
 * Lists frame category titles in a RecyclerView, showing each title in Vietnamese or the default
 * language based on the device locale. One row is highlighted in bold and a select color. Each
 * row's click passes its item and position to the caller's callback. setPositionSelect moves the
 * highlight and rebinds only the old and new rows.
 */
package g3.module.pipframemagic.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g3.module.pipframemagic.R
import g3.module.pipframemagic.data.entities.DataAllFrame
import g3.module.pipframemagic.data.entities.ListPipFrame
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pip_title.*

class TitlePipAdapter(
    private val listBackgroundSky: ArrayList<DataAllFrame>,
    private val onItemClick: (DataAllFrame, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    // Index of the highlighted row. It starts at the first item and is not checked against the
    // list size.
    private var positionSelect: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DefaultFilterHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pip_title, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (listBackgroundSky.isNullOrEmpty()) {
            0
        } else {
            listBackgroundSky.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listBackgroundSky[position]
        if (holder is DefaultFilterHolder) {
            holder.container(position, item)
        }
    }

    inner class DefaultFilterHolder(view: View) : RecyclerView.ViewHolder(view),
        LayoutContainer {

        override val containerView: View?
            get() = itemView

        fun container(position: Int, item: DataAllFrame) {
            updateTitle(item.itemFrame)
            // Both branches set color and typeface because a recycled view keeps the previous
            // row's styling.
            if (position == positionSelect) {
                txtTitleSky.setTextColor(
                    itemView.context.resources.getColor(R.color.color_select_magic)
                )
                txtTitleSky.setTypeface(null, Typeface.BOLD)
            } else {
                txtTitleSky.setTextColor(
                    itemView.context.resources.getColor(R.color.color_undelect)
                )
                txtTitleSky.setTypeface(null, Typeface.NORMAL)
            }
            // The listener is replaced on every bind, so it always reports the item and position
            // of the current binding.
            itemView.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }

        private fun updateTitle(item: ListPipFrame) {
            // Only the language code is compared, so any Vietnamese region such as vi_VN shows
            // nameVi.
            val isLangVi = Locale.getDefault().language == LANGUAGE_VI
            if (isLangVi) {
                txtTitleSky.text = item.nameVi
            } else {
                txtTitleSky.text = item.name
            }
        }

    }

    fun setPositionSelect(position: Int) {
        val oldPos = positionSelect
        positionSelect = position
        // Selecting 3 while 1 is selected rebinds row 3 as highlighted and row 1 as normal. If the
        // position is unchanged, the same row is notified twice.
        notifyItemChanged(position)
        notifyItemChanged(oldPos)
    }
}
