/*
 * Builds each blur thumbnail when it is bound. compose creates a bitmap the size of bitmapOrigin,
 * the lambda paints bitmapOrigin blurred at the item's blurValue, and the person bitmap is
 * stretched over it. With no origin, compose returns null and the item shows no picture, so both
 * bitmaps should be set before binding.
 */
package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.renderscript.Toolkit
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds

/** The blur levels; each item shows the person over the photo blurred at its level. */
class DetailListBlurAdapter(
    var data: MutableList<BgImage>,
    private val itemClickListener: (Int, BgImage) -> Unit,
    private val likeItemClickListener: (Int, BgImage) -> Unit
) : BgChangeBaseAdapterWithAds() {
    var bitmapOrigin: Bitmap? = null
    var bitmapObject: Bitmap? = null

    fun updateData(list: MutableList<BgImage>, type: Int) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemNumber(): Int = data.size

    override fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = BgChangeItemHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int) {
        val item = data[index]
        holder as BgChangeItemHolder
        holder.imgItem.setImageBitmap(BgChangeItemHolder.compose(bitmapOrigin, bitmapObject) { canvas ->
            val origin = bitmapOrigin!!
            val source = if (origin.config == Bitmap.Config.ARGB_8888) origin else origin.copy(Bitmap.Config.ARGB_8888, false)
            // blurValue is clamped to the toolkit's 1..25 range: a level of 0 still blurs at
            // radius 1, and 40 blurs like 25. A new blurred bitmap is made on every bind.
            canvas.drawBitmap(Toolkit.blur(source, item.blurValue.coerceIn(1, 25)), 0f, 0f, null)
        })
        holder.bindLike(item.isLiked)
        holder.imgLock.visibility = View.GONE
        holder.imgItem.setOnClickListener { itemClickListener(index, item) }
        holder.imgLike.setOnClickListener { likeItemClickListener(toPosition(index), item) }
    }
}
