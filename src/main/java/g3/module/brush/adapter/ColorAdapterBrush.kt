/*
 * Shows a fixed palette of 14 colours, each drawn as a 32 dp oval View built in code. The index in
 * playing gets a grey ring, and setItemPlayingPosition moves it and rebinds every row. A tap
 * reports only the colour string and position, so the caller must set the ring itself.
 */
package g3.module.brush.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The colours a colour brush can take; a tap hands the colour ("#RRGGBB") and its position to [onClick]. */
class ColorAdapterBrush(
    private val onClick: (color: String, position: Int) -> Unit
) : RecyclerView.Adapter<ColorAdapterBrush.Holder>() {

    /**
     * Every entry must parse with Color.parseColor at bind time; a malformed string would throw
     * there.
     */
    private val colors = arrayListOf(
        "#FFF9C4", "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5",
        "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548"
    )
    /**
     * Starts at 0, so the first colour is ringed before any tap.
     */
    private var playing = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItemPlayingPosition(position: Int) {
        playing = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = (32 * parent.resources.displayMetrics.density).toInt()
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(size, size)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val color = colors[position]
        holder.itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(color))
            // The stroke width of 4 is in raw pixels, not dp.
            if (position == playing) setStroke(4, Color.GRAY)
        }
        // The position is read at tap time, so it follows later moves of the row.
        holder.itemView.setOnClickListener { onClick(color, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = colors.size
}
