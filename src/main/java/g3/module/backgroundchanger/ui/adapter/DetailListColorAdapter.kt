/*
 * Lists colour backgrounds from dataColor's colorList and draws each thumbnail itself. compose
 * paints a solid or gradient fill at bitmapOrigin's size and stretches the person over it. A
 * GRADIENT_COLOR item passes hueColorEnd; any other type passes null, so fillColor paints one
 * colour. Clicks return the item together with bitmapOrigin for building the full-size result.
 * Setting the bitmaps does not redraw; a later update call must rebind.
 */
package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds

/** The colour and gradient backgrounds; each item shows the person over its colour. */
class DetailListColorAdapter<T : ColorItemModel>(
    private val itemClickListener: (Int, T, Bitmap?) -> Unit,
    private val likeItemClickListener: (Int, T, Bitmap?) -> Unit
) : BgChangeBaseAdapterWithAds() {
    var dataColor: BgChangeColorModel? = null
        private set
    private var bitmapOrigin: Bitmap? = null
    private var bitmapObject: Bitmap? = null

    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
    }

    fun setBitmapObject(bitmap: Bitmap?) {
        bitmapObject = bitmap
    }

    fun updateData(data: BgChangeColorModel?) {
        dataColor = data
        notifyDataSetChanged()
    }

    fun updateItemCate(moduleName: String) {
        notifyDataSetChanged()
    }

    fun updateUnlock() {
        notifyDataSetChanged()
    }

    /**
     * A null model or a null list counts as zero items, so onBindItem's double !! runs only while
     * a list is present.
     */
    override fun getItemNumber(): Int = dataColor?.colorList?.size ?: 0

    override fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = BgChangeItemHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int) {
        @Suppress("UNCHECKED_CAST")
        val item = dataColor!!.colorList!![index] as T
        holder as BgChangeItemHolder
        holder.imgItem.setImageBitmap(BgChangeItemHolder.compose(bitmapOrigin, bitmapObject) { canvas ->
            BgChangeItemHolder.fillColor(canvas, item.hueColor,
                if (item.type == ColorItemModel.GRADIENT_COLOR) item.hueColorEnd else null)
        })
        holder.bindLike(item.isLiked)
        holder.imgLock.visibility = View.GONE
        holder.imgItem.setOnClickListener { itemClickListener(index, item, bitmapOrigin) }
        holder.imgLike.setOnClickListener { likeItemClickListener(toPosition(index), item, bitmapOrigin) }
    }
}
