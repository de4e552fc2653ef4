package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.dialogmagic.unlock.TimeAdsManage

/**
 * The overlays of one effect category. The first [FREE_ITEMS] are free; the others are locked until the category is
 * unlocked (a rewarded video saves it with TimeAdsManage) or videos are removed (unLockAds): a tap on a locked item
 * asks for the unlock dialog instead of opening it.
 */
class DetailListOverlayAdapter(
    private val onItemPhotoStaticClick: (Int, DataUrl, DataSuccess, Bitmap?) -> Unit,
    private val onChangePhotoStaticBackground: (Int, DataUrl, DataSuccess, Bitmap?) -> Unit,
    private val onShowUnlockDialogClick: (Int, DataUrl) -> Unit
) : BgChangeBaseAdapterWithAds() {
    var data: DataSuccess? = null
        private set
    private var bitmapOrigin: Bitmap? = null
    private var bitmapObject: Bitmap? = null

    companion object {
        const val FREE_ITEMS = 2
    }

    fun setBitmapOrigin(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
    }

    fun setBitmapObject(bitmap: Bitmap?) {
        bitmapObject = bitmap
    }

    fun updateData(dataSuccess: DataSuccess?) {
        data = dataSuccess
        notifyDataSetChanged()
    }

    /** After the unlock video of category moduleName: it stays unlocked for TimeAdsManage's time. */
    fun updateItemCate(moduleName: String) {
        if (moduleName.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(moduleName)
        }
        notifyDataSetChanged()
    }

    fun updateUnlock() {
        notifyDataSetChanged()
    }

    fun isLock(index: Int): Boolean =
        index >= FREE_ITEMS && !BackgroundChangerPresenterV2.unLockAds &&
                !TimeAdsManage.getInstance().hasCate(data?.name)

    override fun getItemNumber(): Int = data?.array_url?.size ?: 0

    override fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder = BgChangeItemHolder(parent)

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int) {
        val dataSuccess = data!!
        val item = dataSuccess.array_url!![index]
        holder as BgChangeItemHolder
        Glide.with(holder.itemView).load(item.link_icon).into(holder.imgItem)
        holder.bindLike(item.isLiked)
        holder.imgLock.visibility = if (isLock(index)) View.VISIBLE else View.GONE
        holder.imgItem.setOnClickListener {
            if (isLock(index)) {
                onShowUnlockDialogClick(index, item)
            } else {
                onItemPhotoStaticClick(index, item, dataSuccess, bitmapOrigin)
            }
        }
        holder.imgLike.setOnClickListener { onChangePhotoStaticBackground(toPosition(index), item, dataSuccess, bitmapOrigin) }
    }
}
