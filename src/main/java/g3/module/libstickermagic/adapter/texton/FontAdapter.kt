/*
 * Binds a horizontal strip of fonts and tracks one marked entry by its position. An entry without
 * a typeface calls onClickDownload and is never marked. A tap on a real font moves the mark,
 * redraws only the old and new rows, then hands the typeface to onClickFont.
 */
package g3.module.libstickermagic.adapter.texton

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.module.libstickermagic.R
import g3.module.libstickermagic.texton.style.MTTextFont

/**
 * The font strip: item 0 (the entry with no typeface) opens the online fonts, every other item
 * shows "Aa" in its typeface and, tapped, is marked and handed on.
 */
class FontAdapter(
    private val mListFont: ArrayList<MTTextFont>,
    private val onClickDownload: () -> Unit,
    private val onClickFont: (Typeface) -> Unit
) : RecyclerView.Adapter<FontAdapter.FontHolder>() {
    /** The marked font's position; -1 when none is. */
    var positionSelected = -1
        /**
         * Only taps and notifyItemNone change this value, so callers can read the mark but not
         * move it.
         */
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontHolder {
        return FontHolder(LayoutInflater.from(parent.context).inflate(R.layout.mg_text_on_item_font, parent, false))
    }

    override fun onBindViewHolder(holder: FontHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = mListFont.size

    /** Unmarks the marked font (another text was chosen). */
    fun notifyItemNone() {
        positionSelected = -1
        notifyDataSetChanged()
    }

    inner class FontHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tv: TextView = view.findViewById(R.id.toFontItemTv)

        fun bind(position: Int) {
            val face = mListFont[position].typeface
            if (face == null) {
                tv.text = "+"
                tv.typeface = Typeface.DEFAULT_BOLD
            } else {
                tv.text = "Aa"
                tv.typeface = face
            }
            tv.setTextColor(if (position == positionSelected) SELECTED else Color.WHITE)
            itemView.setOnClickListener {
                // The position is read at tap time rather than captured at bind time, since rows
                // can shift after binding. NO_POSITION means the row is being removed or is
                // waiting for layout.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val typeface = mListFont[pos].typeface
                if (typeface == null) {
                    onClickDownload()
                } else {
                    val old = positionSelected
                    positionSelected = pos
                    // With no previous mark (-1), only the new row is redrawn. Moving the mark
                    // from 3 to 5 redraws rows 3 and 5.
                    if (old >= 0) notifyItemChanged(old)
                    notifyItemChanged(pos)
                    onClickFont(typeface)
                }
            }
        }
    }

    companion object {
        private val SELECTED = Color.parseColor("#8167FD")
    }
}
