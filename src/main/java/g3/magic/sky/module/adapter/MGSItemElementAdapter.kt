/*
 * Binds a list of element models into RecyclerView rows, each showing a thumbnail, a VIP badge and
 * an action area, and sends taps either to a host listener or to the showAdsType callback. Each
 * bind runs containerColor, which sizes the thumbnail, shows the action area only on the row at
 * mPositionCheck, sets the badge and then wires click handlers through listener. checkTypeAds and
 * listener each check the same unlock conditions: premium, unlocked ads, a cached category, or an
 * index within size_free. Thumbnails load when a row is attached to the window and are cleared
 * through Glide when it is detached.
 */
package g3.magic.sky.module.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.magic.sky.module.R
import g3.magic.sky.module.apputil.MGSSkyAppUtils
import g3.magic.sky.module.apputil.MGSSkyConstant
import g3.magic.sky.module.entities.MGSItemElementModel
import g3.module.dialogmagic.unlock.TimeAdsManage
import kotlinx.android.extensions.LayoutContainer

/**
 * showAdsType receives the tapped model and its adapter position, but only for rows that fail the
 * unlock check.
 */
class MGSItemElementAdapter(private val mListItem: ArrayList<MGSItemElementModel>, private val showAdsType: (item: MGSItemElementModel, position: Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setOnItemClick is called, and every call through it is skipped with ?.
     * until then.
     */
    private var onListenerItemElement: ItemElementAdapterListener? = null
    /**
     * Holds the previously selected row so a tap can redraw both the old and the new row; -1 means
     * there is no selection.
     */
    var mPositionCheckOld = -1
    /**
     * For example, selecting row 2 and then row 5 leaves old=2 and check=5, and rows 2 and 5 are
     * both notified.
     */
    var mPositionCheck = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // Every view type inflates the same layout into an ItemHolder.
        return when (viewType) {
            else -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.mg_new_sky_layout_item_element, parent, false)
                ItemHolder(view)
            }
        }
    }

    /**
     * The position argument is ignored and the whole list is redrawn.
     */
    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mListItem[position]
        (holder as ItemHolder).containerColor(model, position)
    }

    override fun getItemCount(): Int {
        return mListItem.size
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.run {
            when (this) {
                is ItemHolder -> {
                    // Cancels the Glide load for the thumbnail once the row leaves the window.
                    Glide.with(itemView.context)
                        .clear(this.itemView.findViewById<ImageView>(R.id.mgSkyItemIvElement))
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.run {
            when (this) {
                is ItemHolder -> {
                    // itemElement is set by containerColor during bind, so the thumbnail URL comes
                    // from the model most recently bound to this holder; the sizes are 40dp and
                    // 50dp converted to pixels.
                    val view = this.itemView.findViewById<ImageView>(R.id.mgSkyItemIvElement)
                    MGSSkyAppUtils().setImage(
                        view,
                        this.itemElement?.thumbUrl,
                        MGSSkyAppUtils().convertDpToPixel(40f, itemView.context),
                        MGSSkyAppUtils().convertDpToPixel(50f, itemView.context)
                    )
                }
            }
        }
    }

    private fun isCacheVideo(nameFolder: String?): Boolean {
        return TimeAdsManage.getInstance().hasCate(nameFolder)
    }

    private fun listener(
        itemView: View,
        mpSkyItemLayoutAction: RelativeLayout,
        positionParent: Int,
        urlPreview: String,
        position: Int,
        alpha: Int,
        item: MGSItemElementModel
    ) {
        // A row is unlocked if any one condition holds; for example, index 3 with size_free 5 is
        // free.
        if (MGSSkyConstant.isPremium() || isCacheVideo(item.nameFolder) || MGSSkyConstant.isUnLockAds() || item.index <= item.size_free) {
            // scrollRcv fires during every bind of an unlocked row, not on tap.
            onListenerItemElement?.scrollRcv(positionParent)
            itemView.setOnClickListener {
                onListenerItemElement?.onClickItem(positionParent, urlPreview, alpha, position)
                // The selection is moved and both rows are rebound, so containerColor shows the
                // action area only on the newly tapped row.
                mPositionCheckOld = mPositionCheck
                mPositionCheck = position
                notifyItemChanged(mPositionCheckOld)
                notifyItemChanged(mPositionCheck)
            }
            mpSkyItemLayoutAction.setOnClickListener {
                onListenerItemElement?.onClickAcion()
            }
        } else {
            // Locked rows route taps to the ads callback instead of the host listener.
            itemView.setOnClickListener {
                showAdsType.invoke(item, position)
            }
        }
    }

    fun setOnItemClick(callback: ItemElementAdapterListener) {
        onListenerItemElement = callback
    }

    inner class ItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView
        var itemElement: MGSItemElementModel? = null
        fun containerColor(
            item: MGSItemElementModel,
            position: Int
        ) {
            this.itemElement = item
            // The !! throws if the inflated layout lacks this id.
            containerView?.findViewById<View>(R.id.mgSkyItemIvElement)!!.apply {
                updateSizeView(this)
            }
            // Only the selected row shows the action area; all other rows hide it with GONE.
            if (position == mPositionCheck) {
                containerView?.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction)!!
                    .visibility = View.VISIBLE
            } else {
                containerView?.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction)!!
                    .visibility = View.GONE
            }
            checkTypeAds(item, position)

            listener(
                itemView,
                containerView?.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction)!!,
                item.positionParent,
                item.priviewUrl,
                position,
                item.alpha,
                item
            )
        }

        /**
         * The badge is hidden for every unlocked case and shown only for locked rows.
         */
        private fun checkTypeAds(item: MGSItemElementModel, position: Int) {
            if (MGSSkyConstant.isUnLockAds()) {
                containerView?.findViewById<ImageView>(R.id.imgVipElement)!!.visibility = View.GONE
                return
            }
            if (MGSSkyConstant.isPremium()) {
                containerView?.findViewById<ImageView>(R.id.imgVipElement)!!.visibility = View.GONE
            } else {
                // free items never show the VIP badge
                if (item.index <= item.size_free) {
                    containerView?.findViewById<ImageView>(R.id.imgVipElement)!!.visibility =
                        View.GONE
                    return
                }
                if (isCacheVideo(item.nameFolder)) {
                    containerView?.findViewById<ImageView>(R.id.imgVipElement)!!.visibility =
                        View.GONE
                } else {
                    containerView?.findViewById<ImageView>(R.id.imgVipElement)!!.visibility =
                        View.VISIBLE
                }
            }
        }

        private fun updateSizeView(thumbView: View) {
            val displayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Width is 11.111% of the screen width; on a 1080px-wide display that gives 119px, and
            // the height equals the width, so the thumbnail is square.
            val width = (displayMetrics.widthPixels * 11.111 / 100).toInt()
            thumbView.layoutParams.width = width
            thumbView.layoutParams.height = width / 1
        }
    }

    /**
     * Clears both selection fields, so after the redraw no row shows the action area.
     */
    fun resetView() {
        mPositionCheckOld = -1
        mPositionCheck = -1
        notifyDataSetChanged()
    }

    /**
     * Host callbacks: onClickItem handles taps on unlocked rows, scrollRcv is called while
     * unlocked rows are bound, and onClickAcion handles taps on the action area.
     */
    interface ItemElementAdapterListener {
        fun onClickItem(positionParent: Int, urlThumb: String, alpha: Int, position: Int)
        fun scrollRcv(position: Int)
        fun onClickAcion()
    }

}
