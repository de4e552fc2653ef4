/*
 * Shows overlay items as a list of square thumbnails with names, marks one selected row by showing
 * its action layout, and shows a lock badge on paid items. onBindViewHolder hands each row to
 * ItemHolder.containerColor, which sizes the image, sets the label, badge and action layout, then
 * wires taps through listener. Locked items send taps to showAdsType; the rest go to the
 * ItemOverlayAdapterListener given by setOnItemClick, and calls are dropped while it is unset.
 * Thumbnails load when a row attaches, using the item stored at bind, and are cleared on detach.
 */
package g3.magic.sky.module.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.magic.sky.module.R
import g3.magic.sky.module.apputil.MGSSkyAppUtils
import g3.magic.sky.module.apputil.MGSSkyConstant
import g3.magic.sky.module.entities.MGSItemOverlayModel
import g3.module.dialogmagic.unlock.TimeAdsManage

import kotlinx.android.extensions.LayoutContainer

class MGSItemOverlayAdapter(private val mListItem: ArrayList<MGSItemOverlayModel>,private val showAdsType : (item: MGSItemOverlayModel, position : Int)-> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Selected position; -1 matches no row, so every action layout stays hidden.
     */
    var mPositionCheck = -1
    /**
     * Previous selection, kept only so the row losing selection is redrawn.
     */
    var mPositionCheckOld = -1
    private var onListenerItemOverlay: ItemOverlayAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.mg_new_sky_layout_item_overlay, parent, false)
        return ItemHolder(view)
    }

    /**
     * The position argument is ignored; every row is rebound.
     */
    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mListItem[position]
        val itemHolder = holder as ItemHolder
        itemHolder.containerColor(item, position)
    }

    override fun getItemCount(): Int {
        return mListItem.size
    }

    inner class ItemHolder(
        override val containerView: View
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        var itemOverlay: MGSItemOverlayModel? = null
        /**
         * Stores the item first so onViewAttachedToWindow can read its thumbUrl later.
         */
        fun containerColor(item: MGSItemOverlayModel, position: Int) {
            itemOverlay = item
            val ivOverlay = itemView.findViewById<ImageView>(R.id.mgSkyItemIvOverlay)
            updateSizeView(ivOverlay)
            itemView.findViewById<TextView>(R.id.mgSkyItemTvOverlay).text = itemOverlay!!.name
            // Only the row equal to mPositionCheck shows its action layout, so at most one is
            // visible.
            if (position == mPositionCheck) {
                itemView.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction).visibility = View.GONE
            }

            checkTypeAds(item,position)

            listener(itemView,itemView.findViewById(R.id.mpSkyItemLayoutAction),item.positionParent,item.priviewUrl,position,item.alpha,item)
        }

        /**
         * The badge is hidden when ads are unlocked, the user is premium, index is at most
         * size_free, or the category is cached; otherwise it shows. With size_free 3, index 3
         * hides it and index 4 shows it.
         */
        private fun checkTypeAds(item: MGSItemOverlayModel, position: Int) {
            val isUnLock = MGSSkyConstant.isUnLockAds()
            if(isUnLock){
                itemView.findViewById<ImageView>(R.id.imgVipOverlay).visibility = View.GONE
                return
            }
            if(MGSSkyConstant.isPremium()){
                itemView.findViewById<ImageView>(R.id.imgVipOverlay).visibility = View.GONE
            }else{
                if(item.index <= item.size_free){
                    itemView.findViewById<ImageView>(R.id.imgVipOverlay).visibility = View.GONE
                }else{
                    if(!isCacheVideo(item.nameFolder)){
                        itemView.findViewById<ImageView>(R.id.imgVipOverlay).visibility = View.VISIBLE
                    }else{
                        itemView.findViewById<ImageView>(R.id.imgVipOverlay).visibility = View.GONE
                    }
                }

            }
        }

        /**
         * Width is 11.111% of the screen width, so a 1080 px screen gives 119 px, and the height
         * equals it for a square. The context must be an Activity or the cast throws.
         */
        private fun updateSizeView(view: View) {
            val mDisplayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(mDisplayMetrics)
            val w = (mDisplayMetrics.widthPixels * 11.111 / 100).toInt()
            view.layoutParams.width = w
            view.layoutParams.height = w / 1
        }
    }

    /**
     * Cancels the Glide load so a recycled view does not show the old thumbnail.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is ItemHolder){
            val ivStraight = holder.itemView.findViewById<ImageView>(R.id.mgSkyItemIvOverlay)
            Glide.with(holder.itemView.context).clear(ivStraight)
        }
    }

    /**
     * Loads at 40 by 50 dp; itemOverlay is null if the row was never bound, so a null URL is
     * passed.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ItemHolder) {
            val ivStraight = holder.itemView.findViewById<ImageView>(R.id.mgSkyItemIvOverlay)
            MGSSkyAppUtils().setImage(
                ivStraight,
                holder.itemOverlay?.thumbUrl,
                MGSSkyAppUtils().convertDpToPixel(40f, holder.itemView.context),
                MGSSkyAppUtils().convertDpToPixel(50f, holder.itemView.context)
            )
        }
    }

    private fun isCacheVideo(nameFolder: String?): Boolean {
        return TimeAdsManage.getInstance().hasCate(nameFolder)
    }

    private fun listener(
        view: View,
        mpSkyItemLayoutAction: RelativeLayout,
        positionParent: Int,
        urlPreview: String,
        position: Int,
        alpha: Int,
        item : MGSItemOverlayModel
    ) {
        // Same lock rule as checkTypeAds; a locked tap only calls showAdsType, and the action
        // layout gets no listener on this path.
        if(!MGSSkyConstant.isPremium() && !isCacheVideo(item.nameFolder) && !MGSSkyConstant.isUnLockAds() && item.index > item.size_free){
            view.setOnClickListener {
                showAdsType.invoke(item,position)
            }
        }else{
            // Runs on every bind of an unlocked item, not on tap.
            onListenerItemOverlay?.scrollRcv(positionParent)
            view.setOnClickListener {
                onListenerItemOverlay?.onClickItem(positionParent, urlPreview, alpha, position)
                // The old value is saved before overwriting so both the previous and new rows are
                // redrawn.
                mPositionCheckOld = mPositionCheck
                mPositionCheck = position
                notifyItemChanged(mPositionCheckOld)
                notifyItemChanged(mPositionCheck)
            }

            mpSkyItemLayoutAction.setOnClickListener {
                onListenerItemOverlay?.onClickAcion()
            }
        }

    }

    interface ItemOverlayAdapterListener {
        fun onClickItem(
            positionParent: Int,
            urlThumb: String,
            alpha: Int,
            position: Int
        )

        fun scrollRcv(position: Int)
        fun onClickAcion()
    }

    fun setOnItemClick(callback: ItemOverlayAdapterListener) {
        this.onListenerItemOverlay = callback
    }

    /**
     * Clears both selections and rebinds all rows, hiding every action layout.
     */
    fun resetView() {
        mPositionCheckOld = -1
        mPositionCheck = -1
        notifyDataSetChanged()
    }

}
