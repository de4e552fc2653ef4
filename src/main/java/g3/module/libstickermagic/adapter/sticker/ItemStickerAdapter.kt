/*
 * Shows a grid of sticker thumbnails sized to five per row, and either hands a tapped sticker to
 * the registered listener or reports a locked one through onShowVip. onCreateViewHolder computes
 * the shared cell width. Binding sets the holder's sticker, cell size, ad badge and click rule.
 * Thumbnails load only when a row attaches to the window and are cleared when it detaches, so the
 * image load depends on binding having already stored the sticker. The badge and the click rule
 * check the same four lock conditions, so a change to one must be made in both.
 */
package g3.module.libstickermagic.adapter.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libstickermagic.R
import g3.module.libstickermagic.appinterface.OnClickListenerSticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.apputils.StickerConstant
import g3.module.libstickermagic.entities.sticker.ItemStickerModel

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

class ItemStickerAdapter(private val mListItem: ArrayList<ItemStickerModel>
    , private val onShowVip: ((ItemStickerModel, Int) -> Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Cell side in pixels, used for both width and height of the root and the image load; 0 until
     * the first holder is created.
     */
    var mWidth = 0
    private var onListenerItemSticker: OnClickListenerSticker? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // five items per row across the screen width, minus 40dp of padding
        mWidth =
            ((StickerAppUtils().getDisplayMetrics().widthPixels - StickerAppUtils().convertDpToPix(
                40f, parent.context
            )) / 5).toInt()
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mg_sticker_layout_item_sticker, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemHolder).containerColor(mListItem[position], position)
    }

    /**
     * Rebinds every row so badges and click rules pick up a new unlock state.
     */
    fun updateUnlock() {
        notifyDataSetChanged()
    }

    fun updateItemCate() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mListItem.size
    }

    /**
     * Cancels and clears the thumbnail load for a row leaving the screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ItemHolder) {
            val imageView : ImageView = holder.itemView.findViewById(R.id.mgStickerIvSticker)
            Glide.with(holder.itemView.context).clear(imageView)
        }
    }

    /**
     * Loads the image only after binding, which stored itemSticker; the !! depends on that order.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ItemHolder) {
            val ivNetSticker = holder.itemView.findViewById<ImageView>(R.id.mgStickerIvSticker)
            StickerAppUtils().setImage(ivNetSticker, holder.itemSticker!!.urlImage, mWidth, mWidth)
        }
    }

    inner class ItemHolder(private val _itemView: View) : RecyclerView.ViewHolder(_itemView),
        LayoutContainer {
        override val containerView: View?
            get() = _itemView
        var itemSticker: ItemStickerModel? = null
        /**
         * Binds one cell. The click lambda captures position at bind time, so rows need a rebind
         * after the list or lock state changes.
         */
        fun containerColor(item: ItemStickerModel, position: Int) {
            itemSticker = item
            StickerAppUtils().resizeViewByPixel(containerView!!.findViewById(R.id.mgStickerLayoutItemRoot), mWidth, mWidth)
            hideAllLayoutItem()
            containerView?.findViewById<RelativeLayout>(R.id.mgStickerLayoutSticker)?.visibility =
                View.VISIBLE
            //check type icon ads
            checkTypeAds(item, position)
            // A sticker is locked only when the user is not premium, has no ad unlock, its folder
            // is not cached in TimeAdsManage, and position > size_free. With size_free = 3,
            // positions 0 to 3 are free and position 4 is locked.
            _itemView.setOnClickListener {
                if (!StickerConstant.isPremium() && !isCacheVideo(item.itemStickerModel.folder) && !StickerConstant.isUnLockAds()
                    && position > item.itemStickerModel.size_free) {
                    onShowVip.invoke(item, position)
                } else {
                    StickerAppUtils().blockFastClick(_itemView, 100)
                    StickerAppUtils().scaleView(_itemView)
                    // Nothing happens here when no listener has been set through setOnItemClick.
                    onListenerItemSticker?.onClickAddSticker(position, itemSticker!!)
                }
            }
        }

        private fun hideAllLayoutItem() {
            containerView?.findViewById<RelativeLayout>(R.id.mgStickerLayoutSticker)?.visibility =
                View.GONE
        }

        /**
         * Shows the ad badge only when none of the conditions that free a sticker apply. The
         * branches match the click rule above, including the position <= size_free boundary.
         */
        private fun checkTypeAds(item: ItemStickerModel, position: Int) {
            when {
                StickerConstant.isUnLockAds() -> {
                    //đã unlock item ở trên
                    containerView?.findViewById<ImageView>(R.id.imgAds)?.visibility = View.GONE
                }
                StickerConstant.isPremium() -> {
                    //premium không cần show ads
                    containerView?.findViewById<ImageView>(R.id.imgAds)?.visibility = View.GONE
                }
                position <= item.itemStickerModel.size_free -> {
                    //nhỏ hơn hoặc = v sẽ là free
                    containerView?.findViewById<ImageView>(R.id.imgAds)?.visibility = View.GONE
                }
                isCacheVideo(item.itemStickerModel.folder) -> {
                    //có trong bộ đệm video unlock
                    containerView?.findViewById<ImageView>(R.id.imgAds)?.visibility = View.GONE
                }
                else -> {
                    containerView?.findViewById<ImageView>(R.id.imgAds)?.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Looks up the category key built from the folder name in the TimeAdsManage singleton.
         */
        private fun isCacheVideo(nameFolder: String): Boolean {
            return TimeAdsManage.getInstance().hasCate(getNameItemCate(nameFolder))
        }

        private fun getNameItemCate(nameFolder: String): String {
            return StickerConstant.folderCacheSticker + nameFolder
        }
    }

    fun setOnItemClick(callback: OnClickListenerSticker) {
        onListenerItemSticker = callback
    }
}
