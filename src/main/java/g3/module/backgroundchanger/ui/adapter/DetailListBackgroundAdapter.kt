/*
 * Shows one category's pictures in the base adapter's two-column grid, with thumbnails loaded by
 * Glide from each item's uriThumb. The base class maps adapter positions to item indexes around
 * its ad row and calls onBindItem with the item index. onBindItem binds the picture, the like
 * state and two click callbacks. Every refresh method calls notifyDataSetChanged, so the whole
 * grid is rebound.
 */
package g3.module.backgroundchanger.ui.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.list.data.entities.BgImageHorizontal

/** The pictures of one background category; a tap opens the picture behind the person, the heart likes it. */
class DetailListBackgroundAdapter(
    private val activity: Activity,
    private var data: MutableList<BgImageHorizontal>,
    private val itemClickListener: (Int, BgImageHorizontal) -> Unit,
    private val likeItemClickListener: (Int, BgImageHorizontal) -> Unit
) : BgChangeBaseAdapterWithAds() {
    private var bitmapOrigin: Bitmap? = null
    private var bitmapObject: Bitmap? = null

    fun getData(): MutableList<BgImageHorizontal>? = data

    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
    }

    fun setBitmapObject(bitmap: Bitmap?) {
        bitmapObject = bitmap
    }

    fun updateData(list: MutableList<BgImageHorizontal>?, type: Int) {
        // A null list becomes an empty one, so getItemNumber returns 0 instead of failing. The
        // type argument does not change what is shown.
        data = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    /** Redraws the items after the category named moduleName was unlocked. */
    fun updateItemCate(moduleName: String) {
        notifyDataSetChanged()
    }

    fun updateUnlock() {
        notifyDataSetChanged()
    }

    override fun getItemNumber(): Int = data.size

    override fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = BgChangeItemHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int) {
        val item = data[index]
        holder as BgChangeItemHolder
        Glide.with(activity).load(item.uriThumb).into(holder.imgItem)
        holder.bindLike(item.isLiked)
        holder.imgLock.visibility = View.GONE
        // The picture click gets the item index, but the like click gets the adapter position from
        // toPosition. With the ad row at position 4, item index 4 is reported as 5.
        holder.imgItem.setOnClickListener { itemClickListener(index, item) }
        holder.imgLike.setOnClickListener { likeItemClickListener(toPosition(index), item) }
    }
}
