/*
 * Shows a list of ItemElementModel entries in a RecyclerView and marks at most one row as selected
 * by showing its action layout. Binding stores the model in the holder and sets the click
 * listeners. A row click reports the item's values to the registered listener, moves the selection
 * and redraws the old and the new row. The thumbnail loads when a row is attached to the window
 * and is cleared with Glide when it is detached, so the image follows the view's window lifetime
 * rather than binding. resetView clears the selection.
 */
package g3.module.libskymagic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.libskymagic.R
import g3.module.libskymagic.apputil.SkyAppUtils
import g3.module.libskymagic.entities.ItemElementModel

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.mg_sky_layout_item_element.view.*

class ItemElementAdapter(private val mListItem: ArrayList<ItemElementModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Adapter position of the selected row. -1 matches no position, so at start no row shows its
    // action layout.
    var mPositionCheck = -1
    // Previous selection, kept so the click handler can redraw that row and hide its action
    // layout.
    var mPositionCheckOld = -1
    private var onListenerItemElement: ItemElementAdapterListener? = null

    interface ItemElementAdapterListener {
        fun onClickItem(positionParent: Int, urlThumb: String, alpha: Int, position: Int)
        fun onClickAcion()
        fun scrollRcv(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.mg_sky_layout_item_element, parent, false)
        return ItemHolder(inflate)
    }

    // The cast holds because onCreateViewHolder only creates ItemHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var itemShop = mListItem[position]
        (holder as ItemHolder).containerColor(itemShop, position)
    }

    override fun getItemCount(): Int = mListItem.size

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        /**
         * Set on each bind and read in onViewAttachedToWindow to get thumbUrl; null before the
         * first bind.
         */
        var itemElement: ItemElementModel? = null

        fun containerColor(item: ItemElementModel, position: Int) {
            itemElement = item
            if (position == mPositionCheck) {
                containerView!!.mpSkyItemLayoutAction.visibility = View.VISIBLE
            } else {
                containerView!!.mpSkyItemLayoutAction.visibility = View.GONE
            }
            listener(
                itemView,
                containerView!!.mpSkyItemLayoutAction,
                item.positionParent,
                item.priviewUrl,
                position,
                item.alpha
            )
        }
    }

    private fun listener(
        itemView: View,
        mpSkyItemLayoutAction: RelativeLayout,
        positionParent: Int,
        urlPreview: String,
        position: Int,
        alpha: Int
    ) {
        // This runs on every bind, not only on click, so the listener hears about positionParent
        // each time a row is bound.
        onListenerItemElement?.scrollRcv(positionParent)
        // The listeners are replaced on each bind, so a recycled view reports the values of the
        // item it now shows. For example, clicking row 3 while row 1 is selected sets old to 1 and
        // check to 3, and rebinding those rows hides row 1's action layout and shows row 3's.
        itemView.setOnClickListener {
            onListenerItemElement?.onClickItem(positionParent, urlPreview, alpha, position)
            mPositionCheckOld = mPositionCheck
            mPositionCheck = position
            notifyItemChanged(mPositionCheckOld)
            notifyItemChanged(mPositionCheck)
        }

        mpSkyItemLayoutAction.setOnClickListener {
            onListenerItemElement?.onClickAcion()
        }
    }

    fun setOnItemClick(callback: ItemElementAdapterListener) {
        this.onListenerItemElement = callback
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if ((holder is ItemElementAdapter.ItemHolder)) {
            val imageViewTarget: ImageView = holder.itemView.findViewById(R.id.mgSkyItemIvElement)
            // Cancels any pending load into this view and releases its image while it is off
            // screen.
            Glide.with(holder.itemView.context).clear(imageViewTarget)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if ((holder is ItemElementAdapter.ItemHolder)) {
            val imageViewTarget: ImageView = holder.itemView.findViewById(R.id.mgSkyItemIvElement)
            // Loads thumbUrl at a target size of 40 by 50 dp converted to pixels; the null-safe
            // access passes null if the holder has no model yet.
            SkyAppUtils().setImage(
                imageViewTarget,
                holder.itemElement?.thumbUrl,
                SkyAppUtils().convertDpToPixel(40f, holder.itemView.context),
                SkyAppUtils().convertDpToPixel(50f, holder.itemView.context)
            )
        }
    }

    // Both fields go back to -1 and every row rebinds, so all action layouts are hidden.
    fun resetView() {
        mPositionCheckOld = -1
        mPositionCheck = -1
        notifyDataSetChanged()
    }
}
