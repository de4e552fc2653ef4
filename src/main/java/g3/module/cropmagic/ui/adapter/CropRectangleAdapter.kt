/*
 * Shows each CropItem's title in a row and colours it by its selected flag, and reports taps to
 * the listener with the item and its position. The adapter never changes selection itself: the
 * caller sets the flags and must then call a notify method before the colours change.
 */
package g3.module.cropmagic.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.cropmagic.R
import g3.module.cropmagic.bean.CropItem
import g3.module.cropmagic.ui.base.OnRecyclerObjectClickListener

/**
 * The rectangle ratios; a tap reports the item, the selected one is drawn in the select colour.
 */
open class CropRectangleAdapter(private val context: Context) :
    RecyclerView.Adapter<CropRectangleAdapter.Holder>() {
    /**
     * Callers swap this whole list; the adapter does not notify itself when it changes.
     */
    var items: ArrayList<CropItem> = ArrayList()
    private var listener: OnRecyclerObjectClickListener<CropItem>? = null

    fun setListener(listener: OnRecyclerObjectClickListener<CropItem>) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_crop_ratio, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.txtCropRatio.text = item.title
        holder.txtCropRatio.setTextColor(
            context.resources.getColor(
                if (item.isSelected()) R.color.color__crop_select else R.color.color_crop_unselect
            )
        )
        // adapterPosition is read when the tap happens, not when the row is bound. With no
        // listener set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onItemClicked(item, holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val txtCropRatio: TextView = view.findViewById(R.id.txtCropRatio)
    }
}
