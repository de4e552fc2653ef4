/*
 * Shows spiral items as square thumbnails, each with a label and a VIP badge when locked. An item
 * counts as free when the user is premium, ads are unlocked, its index is within size_free, or
 * TimeAdsManage has its folder cached; checkTypeAds and listener apply this same test. A tap on a
 * free item notifies the listener and moves the single selection, mPositionCheck, whose row shows
 * the action layout. A tap on a locked item goes to the showAdsType callback. Images load when a
 * holder attaches and are cleared when it detaches.
 */
package g3.module.libspiralmagic.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libspiralmagic.R
import g3.module.libspiralmagic.apputils.SpiralConstant
import g3.module.libspiralmagic.apputils.SpiralUtils
import g3.module.libspiralmagic.entities.ItemSpiralModel

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mg_spiral_item_spiral.view.*

class ItemSpiralAdapter(
    private val mListItem: ArrayList<ItemSpiralModel>,
    private val showAdsType: (item: ItemSpiralModel, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onListenerItemSpiral: ItemSpiralAdapterListener? = null
    // -1 means no row is selected; resetView restores it.
    private var mPositionCheck = -1

    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mg_spiral_item_spiral, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mListItem[position]
        (holder as ItemHolder).containerColor(model, position)
    }

    override fun getItemCount(): Int {
        return mListItem.size
    }

    inner class ItemHolder(containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        override val containerView: View? get() = itemView

        var itemSpiral: ItemSpiralModel? = null

        fun containerColor(
            item: ItemSpiralModel,
            position: Int
        ) {
            updateSizeView(containerView!!.mgSpiralItemIvSpiral)
            itemSpiral = item

            // Both branches set visibility, so recycled holders never keep a stale action layout.
            if (position == mPositionCheck) {
                containerView!!.mpSpiralItemLayoutAction.visibility = View.VISIBLE
            } else {
                containerView!!.mpSpiralItemLayoutAction.visibility = View.GONE
            }

            checkTypeAds(item, position)

            // label: first two characters of the title followed by the item number
            containerView!!.txtItemSpiral.text = "${item.title.substring(0, 2)}${(position + 1)}"

            // Click handling is rewired on every bind, so it follows the lock state of the item
            // now shown.
            listener(itemView, item.posParent, item.urlImageFront, item.urlImageBack, position, item)
        }

        private fun updateSizeView(view: View) {
            val metrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            // The side is 11.111% of the screen width, about a ninth; a 1080 px wide screen gives
            // 119.9988, which truncates to 119 px.
            val width = (metrics.widthPixels * 11.111 / 100).toInt()
            val height = width / 1

            view.layoutParams.width = width
            view.layoutParams.height = height
        }

        private fun checkTypeAds(item: ItemSpiralModel, position: Int) {
            // With ads unlocked the badge is hidden before any other check. Otherwise, for
            // example, index 3 with size_free 3 is free, while index 4 shows the badge unless its
            // folder is cached.
            if (SpiralConstant.isUnLockAds()) {
                containerView!!.imgVipElement.visibility = View.GONE
                return
            }

            if (SpiralConstant.isPremium()) {
                containerView!!.imgVipElement.visibility = View.GONE
            } else if (item.index <= item.size_free) {
                containerView!!.imgVipElement.visibility = View.GONE
            } else if (!isCacheVideo(item.nameFolder)) {
                containerView!!.imgVipElement.visibility = View.VISIBLE
            } else {
                containerView!!.imgVipElement.visibility = View.GONE
            }
        }
    }

    // Clearing the Glide request stops loads into views that have left the screen.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ItemHolder) {
            val image = holder.itemView.mgSpiralItemIvSpiral
            Glide.with(holder.itemView.context).clear(image)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ItemHolder) {
            val image = holder.itemView.mgSpiralItemIvSpiral
            // itemSpiral was set by containerColor during binding, so the reattached view reloads
            // the image of the item it currently shows.
            SpiralUtils().setImage(image, holder.itemSpiral?.urlImageCenter)
        }
    }

    private fun isCacheVideo(nameFolder: String): Boolean {
        return TimeAdsManage.getInstance().hasCate(nameFolder)
    }

    private fun listener(itemView: View, positionParent: Int, urlFront: String, urlBack: String,
                         position: Int, item: ItemSpiralModel) {
        // Same test as checkTypeAds: any single condition makes the item usable.
        if (SpiralConstant.isPremium()
            || isCacheVideo(item.nameFolder)
            || SpiralConstant.isUnLockAds() || item.index <= item.size_free
        ) {
            // scrollRcv fires at bind time, not on click, for each usable item that is bound.
            onListenerItemSpiral?.scrollRcv(positionParent)
            itemView.setOnClickListener {
                onListenerItemSpiral?.onClickItem(positionParent, urlFront, urlBack)
                // Selection moves only after the listener has been told of the click.
                notifyItemSpiralPosition(position)
            }
        } else {
            itemView.setOnClickListener {
                showAdsType(item, position)
            }
        }
    }

    fun notifyItemSpiralPosition(position: Int) {
        // Only the old and new rows are refreshed; a previous value of -1 means there is no old
        // row to redraw. Tapping the selected row again refreshes it and keeps it selected.
        val prePosition = mPositionCheck
        mPositionCheck = position
        if (prePosition != -1) {
            notifyItemChanged(prePosition)
        }
        notifyItemChanged(mPositionCheck)
    }

    fun setOnItemClick(callback: ItemSpiralAdapterListener) {
        onListenerItemSpiral = callback
    }

    interface ItemSpiralAdapterListener {
        fun scrollRcv(position: Int)
        fun onClickItem(
            position: Int, urlFront: String?, urlBack: String?
        )
    }

    fun resetView() {
        mPositionCheck = -1
        // Clears the selection and rebinds every row, which hides all action layouts.
        notifyDataSetChanged()
    }
}
