/*
 * RecyclerView adapter for a detail screen's item strip: updateData swaps in the list,
 * setCurrentPosition moves the highlight, and a tap on an item's image passes its position and
 * item to itemClickListener. Only DataDetailEmoji items get a picture, loaded by Glide from
 * urlIcon; like and lock marks are always hidden. The two bitmap setters only store their bitmaps.
 */
package g3.module.backgroundchanger.reskin.dialog.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.ui.adapter.BgChangeItemHolder

/** The row of items under a detail screen's picture; the current one is marked, a tap picks another. */
class BGChangeSlideListAdapter<T>(
    private val context: Context,
    private val itemClickListener: (Int, T) -> Unit
) : RecyclerView.Adapter<BgChangeItemHolder>() {
    private var data: MutableList<T> = mutableListOf()
    /**
     * -1 means nothing is highlighted.
     */
    private var currentPosition = -1
    private var bitmapOrigin: Bitmap? = null
    private var bitmapObject: Bitmap? = null

    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
    }

    fun setBitmapObject(bitmap: Bitmap?) {
        bitmapObject = bitmap
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear after the
     * next notify.
     */
    fun updateData(list: MutableList<T>) {
        data = list
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int) {
        val old = currentPosition
        currentPosition = position
        // Only the old and new rows are rebound; positions outside the data, such as -1, are
        // skipped.
        if (old in data.indices) notifyItemChanged(old)
        if (position in data.indices) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BgChangeItemHolder(parent)

    override fun onBindViewHolder(holder: BgChangeItemHolder, position: Int) {
        val item = data[position]
        if (item is DataDetailEmoji) {
            Glide.with(context).load(item.urlIcon).into(holder.imgItem)
        }
        holder.itemView.isSelected = position == currentPosition
        // Rows that are not selected are dimmed to 60 % opacity.
        holder.itemView.alpha = if (position == currentPosition) 1f else 0.6f
        holder.imgLike.visibility = ViewGroup.GONE
        holder.imgLock.visibility = ViewGroup.GONE
        // position is captured at bind time; updateData rebinds all rows, so it stays current.
        holder.imgItem.setOnClickListener { itemClickListener(position, item) }
    }
}
