/*
 * Binds a list of BgImage entries into a RecyclerView where row 0 is a fixed "none" row and every
 * other row shows the entry's image with a short label. The selected row is the index in
 * checkColorPosition, which every bind compares against to draw the highlight. The host calls
 * checkBgPosition to move that index and redraw the old and new rows. Clicks, titles and default
 * positions go out through the one BackgroundListener given to setBackgroundLister, and calls made
 * before it is set are dropped. Drip images load when a row attaches to the window and are cleared
 * when it detaches, so a bitmap is held only while its row is on screen.
 */
package g3.module.dripphoto.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide

import g3.module.dripphoto.R
import g3.module.dripphoto.data.entities.BgImage

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_background_reskin.view.*
import kotlinx.android.synthetic.main.item_default_reskin.view.*

class BackgroundReskinAdapter(
    private val listDrip: ArrayList<BgImage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View-type codes returned by getItemViewType and branched on in onCreateViewHolder.
    companion object {
        const val ITEM_DRIP = 1
        const val ITEM_DEFAULT = 2
    }

    private var dripListener: BackgroundListener? = null

    // Both start at 0, so row 0 (the none row) shows as selected until checkBgPosition is called;
    // -1 counts as "nothing to redraw" there.
    private var mItemPlayingPosition = 0
    private var checkColorPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_DRIP) {
            DripViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_background_reskin, parent, false
                )
            )
        } else {
            DefaultHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_default_reskin, parent, false)
            )
        }
    }


    override fun getItemCount(): Int {
        return listDrip.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val items = listDrip[position]
        if (holder is DripViewHolder) {
            holder.container(items, position)
        } else if (holder is DefaultHolder) {
            holder.containerDefault(items, position)
        }
    }

    inner class DripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View?
            get() = itemView

        /**
         * Bound item, read by onViewAttachedToWindow for its uri; RecyclerView binds a holder
         * before attaching it, so container has set this by then.
         */
        var itemA: BgImage? = null

        fun container(item: BgImage, position: Int) {
            itemA = item
            // These callbacks fire on every bind, including rebinds caused by scrolling or
            // notifyItemChanged, not only on user action.
            dripListener?.positionDefault(position)
            dripListener?.updateTitle(item.name)
            // Label is the first two characters of the name plus the 1-based position, e.g. name
            // "Neon" at position 4 gives "Ne5"; a name shorter than two characters makes substring
            // throw.
            itemView.txtNameBGDrip.text = item.name.substring(0, 2) + (position + 1)
            if (position == checkColorPosition) {
                itemView.viewDrip.visibility = View.VISIBLE
            } else {
                itemView.viewDrip.visibility = View.GONE
            }
            // The click handler is replaced on each bind so the position it captures matches the
            // row's current position.
            listener(position, item)

        }

        private fun listener(position: Int, item: BgImage) {
            itemView.setOnClickListener {
                dripListener?.backgroundClick(position, item.uri)
            }
        }
    }

    inner class DefaultHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerDefault(item: BgImage, position: Int) {
            itemView.txtViewNone.visibility = View.VISIBLE
            // Selected state swaps both the background drawable and the icon tint; both branches
            // set both so a recycled row keeps no stale look.
            if (position == checkColorPosition) {
                itemView.llViewBgDefault.setBackgroundResource(R.drawable.rip_default_icon_reskin)
                itemView.imgDefault.setColorFilter(
                    itemView.context.resources.getColor(R.color.white)
                )
            } else {
                itemView.imgDefault.setColorFilter(
                    itemView.context.resources.getColor(R.color.color_856A8F)
                )
                itemView.llViewBgDefault.setBackgroundResource(R.drawable.rip_default_icon_reskin_unselect)
            }
            listener(position)
        }

        private fun listener(position: Int) {
            itemView.setOnClickListener {
                // Passes an empty string in place of a uri, since this row has no image.
                dripListener?.backgroundClick(position, "")
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is DripViewHolder) {
            Glide.with(holder.itemView.context)
                .load(holder.itemA!!.uri)
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(holder.containerView?.imgDrip!!)
        }

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is DripViewHolder) {
            Glide.with(holder.itemView.context)
                .clear(holder.containerView?.imgDrip!!)
        }
    }

    // Refreshes the previously selected item and the newly selected one
    fun checkBgPosition(position: Int) {
        // Example: moving from 0 to 3 notifies row 0 and then row 3; the rebinds run after this
        // returns, so both rows read checkColorPosition = 3 and only row 3 is highlighted.
        val previousPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    fun setBackgroundLister(callback: BackgroundListener) {
        this.dripListener = callback
    }

    interface BackgroundListener {
        fun backgroundClick(
            position: Int,
            uri: String
        )

        fun updateTitle(title: String)

        fun positionDefault(position: Int)

    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets the default layout, so listDrip[0] backs the none row, and
        // DefaultHolder uses only its position, not its fields.
        return if (position == 0) ITEM_DEFAULT else ITEM_DRIP
    }
}
