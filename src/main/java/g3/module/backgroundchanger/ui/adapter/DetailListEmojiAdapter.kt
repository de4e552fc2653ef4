/*
 * Lists emoji patterns with icons loaded by Glide from urlIcon, tied to each holder's itemView so
 * each load follows that view's lifecycle. updateData takes a new origin bitmap together with the
 * list and copies the list. Later changes to the caller's list therefore stay hidden until
 * updateData runs again. Binding reads only the item, its like flag and the base adapter's
 * position mapping.
 */
package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds

/** The emoji patterns; a tap opens the pattern behind the person, the heart likes it. */
class DetailListEmojiAdapter(
    private var data: MutableList<DataDetailEmoji>,
    private val itemClickListener: (Int, DataDetailEmoji) -> Unit,
    private val likeItemClickListener: (Int, DataDetailEmoji) -> Unit
) : BgChangeBaseAdapterWithAds() {
    private var bitmapOrigin: Bitmap? = null
    private var bitmapObject: Bitmap? = null

    fun getData(): MutableList<DataDetailEmoji> = data

    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
    }

    fun setBitmapObject(bitmap: Bitmap?) {
        bitmapObject = bitmap
    }

    fun updateData(bitmapOrigin: Bitmap?, list: List<DataDetailEmoji>, type: Int) {
        this.bitmapOrigin = bitmapOrigin
        data = list.toMutableList()
        notifyDataSetChanged()
    }

    fun updateItemCate(moduleName: String) {
        notifyDataSetChanged()
    }

    override fun getItemNumber(): Int = data.size

    override fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = BgChangeItemHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int) {
        val item = data[index]
        holder as BgChangeItemHolder
        Glide.with(holder.itemView).load(item.urlIcon).into(holder.imgItem)
        holder.bindLike(item.isLiked)
        holder.imgLock.visibility = View.GONE
        holder.imgItem.setOnClickListener { itemClickListener(index, item) }
        // The pattern click receives the item index, while the like click receives the adapter
        // position. The two differ by one for items at or after the ad row.
        holder.imgLike.setOnClickListener { likeItemClickListener(toPosition(index), item) }
    }
}
