/*
 * Shows each brush as a 56 dp square ImageView built in code, with its thumbnail loaded by Glide.
 * The highlighted row is held as an index, and checkBgPosition sets it and rebinds every row. A
 * tap only reports the brush's icons, position and colour flag, so the caller must call
 * checkBgPosition to move the highlight.
 */
package g3.module.brush.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.brush.data.entities.BrushData

/**
 * The brushes, one thumbnail each. A tap hands the brush's icons, its position and whether it takes a colour to
 * [onClick]; the chosen one is marked by [checkBgPosition].
 */
class BrushAdapter(
    private val list: ArrayList<BrushData>,
    private val onClick: (listIcon: ArrayList<String>, position: Int, isColor: Boolean) -> Unit
) : RecyclerView.Adapter<BrushAdapter.Holder>() {

    /**
     * -1: no row highlighted until checkBgPosition is called.
     */
    private var selected = -1

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun checkBgPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 56 dp converted to pixels for this screen's density.
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        val image = ImageView(parent.context)
        image.layoutParams = RecyclerView.LayoutParams(size, size)
        image.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        Glide.with(holder.image).load(item.thumb).into(holder.image)
        holder.image.setBackgroundColor(if (position == selected) Color.LTGRAY else Color.TRANSPARENT)
        holder.image.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it follows later
            // moves of the row.
            onClick(item.listIcon, holder.adapterPosition, item.isColor)
        }
    }

    override fun getItemCount(): Int = list.size
}
