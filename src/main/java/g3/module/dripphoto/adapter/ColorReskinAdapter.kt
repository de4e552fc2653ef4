/*
 * Shows a fixed palette of hex color strings as swatches, tinting each row with Color.parseColor
 * and marking the row whose index equals checkColorPosition. A click sends the position and string
 * to the ColorAdapterListener given to setOnColorClick. The mark moves only when
 * setItemPlayingPosition is called, which redraws the old and new rows. getColorPosition returns
 * the string at an index for callers outside the adapter.
 */
package g3.module.dripphoto.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.dripphoto.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_color_reskin.view.*

class ColorReskinAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Filled once in init and not changed afterwards in this class, so the count and indices stay
    // fixed; each entry must be a string Color.parseColor accepts, or binding that row throws
    // IllegalArgumentException.
    private val listColor = ArrayList<String>()
    private var colorAdapterListener: ColorAdapterListener? = null
    // Both start at 0, so the first swatch is marked before any selection; -1 means nothing to
    // redraw in setItemPlayingPosition.
    private var mItemPlayingPosition = 0
    private var checkColorPosition = 0

    init {
        listColor.addAll(
            listOf(
                "#FFFFFF",
                "#F5F5F5",
                "#E0E0E0",
                "#9E9E9E",
                "#616161",
                "#212121",

                "#FFF9C4",
                "#FFF176",
                "#FFEB3B",
                "#FBC02D",
                "#F57F17",

                "#FFECB3",
                "#FFD54F",
                "#FFC107",
                "#FFA000",
                "#FF6F00",

                "#FFCCBC",
                "#FF8A65",
                "#FF5722",
                "#E64A19",
                "#BF360C",


                "#F0F4C3",
                "#DCE775",
                "#CDDC39",
                "#AFB42B",
                "#827717",


                "#DCEDC8",
                "#AED581",
                "#8BC34A",
                "#689F38",
                "#33691E",

                "#C8E6C9",
                "#81C784",
                "#4CAF50",
                "#388E3C",
                "#1B5E20",


                "#B2DFDB",
                "#4DB6AC",
                "#009688",
                "#00796B",
                "#004D40",

                "#B2EBF2",
                "#4DD0E1",
                "#00BCD4",
                "#0097A7",
                "#006064",

                "#BBDEFB",
                "#64B5F6",
                "#2196F3",
                "#1976D2",
                "#0D47A1",

                "#C5CAE9",
                "#7986CB",
                "#3F51B5",
                "#303F9F",
                "#1A237E",

                "#D1C4E9",
                "#9575CD",
                "#673AB7",
                "#512DA8",
                "#311B92",

                "#E1BEE7",
                "#BA68C8",
                "#9C27B0",
                "#7B1FA2",
                "#4A148C",

                "#F8BBD0",
                "#F06292",
                "#E91E63",
                "#C2185B",
                "#880E4F"
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color_reskin, parent, false)
        return ColorHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listColor.size
    }

    // The cast holds because onCreateViewHolder only ever creates ColorHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val items = listColor[position]
        (holder as ColorHolder).containerColor(items,position)
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerColor(item: String, position: Int) {
            // A six-digit "#RRGGBB" entry parses to a color with full alpha, which tints the
            // drawable of viewBackground.
            itemView.viewBackground.setColorFilter(Color.parseColor(item))
            // The handler is replaced on each bind so it captures the current position and color
            // string.
            listener(position, item)

            // Both branches set visibility so a recycled holder drops a mark left from another
            // position.
            if (position == checkColorPosition) {
                itemView.viewColorSelect.visibility = View.VISIBLE
            } else {
                itemView.viewColorSelect.visibility = View.GONE
            }
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                colorAdapterListener?.colorClick(position, item)
            }
        }
    }

    fun setOnColorClick(callback: ColorAdapterListener) {
        this.colorAdapterListener = callback
    }

    interface ColorAdapterListener {
        fun colorClick(
            position: Int,
            color: String
        )
    }

    // Refreshes the previously selected item and the newly selected one
    fun setItemPlayingPosition(position: Int) {
        // Example: moving from 2 to 7 notifies row 2 twice, since both fields hold 2, then row 7;
        // the rebinds run after this returns and read checkColorPosition = 7.
        val previousPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    // Plain index lookup; an index outside 0 until listColor.size throws
    // IndexOutOfBoundsException.
    fun getColorPosition(position: Int): String{
        return listColor[position]
    }

}
