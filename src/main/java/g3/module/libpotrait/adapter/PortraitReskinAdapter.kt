/*
 * Shows a row of square portrait tiles in a RecyclerView. Position 0 is a "none" tile, position 1
 * is a random tile, and every later position shows the rlImagePortrait layout. Binding picks the
 * tile layout by position and highlights the tile equal to checkColorPosition. checkBgPosition
 * moves that highlight and asks RecyclerView to rebind the old and new tiles. Glide loads each
 * tile's urlFrames into imgDataApi when a holder attaches and clears it on detach, and tapping a
 * tile decodes that image to a Bitmap for onItemPortraitClick.
 */
package g3.module.libpotrait.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.DataPortraitDetail
import java.util.ArrayList
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.layout_iiem_portrait_reskin.*
import kotlinx.android.synthetic.main.layout_iiem_portrait_reskin.view.*

class PortraitReskinAdapter(
    private val listPortrait: ArrayList<DataPortraitDetail>,
    private val onItemPortraitClick: (bitmap: Bitmap?, checkPosition: Int) -> Unit,
    private val onItemClickRandomPortrait: () -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Last position passed to checkBgPosition; it starts at 0, so the first call also rebinds tile
    // 0.
    private var mItemPlayingPosition = 0


    // Position of the highlighted tile, read in containerPortrait; it starts at 2, so the first
    // image tile is drawn as selected before checkBgPosition is ever called.
    private var checkColorPosition = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolderFollow =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_iiem_portrait_reskin, parent, false)
        return PortraitHolder(viewHolderFollow)
    }

    override fun getItemCount(): Int {
        return listPortrait.size

    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val detailPortrait = listPortrait[position]
        when (holder) {
            is PortraitHolder -> {
                holder.containerPortrait(detailPortrait, position)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Cancels the Glide request for this holder's image, so a view that left the screen stops
        // loading and a recycled view doesn't receive a stale image.
        Glide.with(holder.itemView.context).clear(holder.itemView.imgDataApi)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This cast has no type check; onCreateViewHolder only creates PortraitHolder, and itemBg
        // is set during bind, which RecyclerView runs before attaching the view.
        holder as PortraitHolder
        Glide.with(holder.itemView.context).load(holder.itemBg?.urlFrames)
            .transition(GenericTransitionOptions.with(R.anim.show_image)).into(holder.itemView.imgDataApi)
    }

    // Example: with the highlight on 2 and mItemPlayingPosition 0, checkBgPosition(5) rebinds 0
    // and 2 so they lose any selected look, stores 5 in both fields and rebinds 5, which
    // containerPortrait then draws as selected.
    fun checkBgPosition(position: Int) {
        // Updating old as well as new positions
        val oldBgPosition = mItemPlayingPosition
        mItemPlayingPosition = position

        if (oldBgPosition != -1)
            notifyItemChanged(oldBgPosition)
        if (checkColorPosition != -1) notifyItemChanged(checkColorPosition)
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)

    }

    inner class PortraitHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View?
            get() = itemView

        var itemBg: DataPortraitDetail? = null

        fun containerPortrait(item: DataPortraitDetail, position: Int) {
            // Makes the tile square, sized from the screen width, before its content is chosen.
            updateSizeView(itemView)
            itemBg = item
            // Each branch sets all three layout visibilities because a recycled holder may still
            // show the layout of the position it last had.
            when (position) {
                //image not custom bg
                0 -> {

                    rlImageDefaultPortrait.visibility = View.VISIBLE
                    rlImagePortrait.visibility = View.GONE
                    rlRandomPortrait.visibility = View.GONE

                    rlImageDefaultPortrait.setBackgroundResource(R.drawable.custom_item_portrait_random)
                    img_none_portrait.setImageResource(R.drawable.ic_none_portrait_reskin)

                    rlImageDefaultPortrait.setOnClickListener {
                        // The none tile reports no bitmap and position 0 to the host.
                        onItemPortraitClick.let { cb ->
                            cb(null, 0)

                        }
                    }
                }

                1 -> {
                    rlRandomPortrait.visibility = View.VISIBLE
                    rlImagePortrait.visibility = View.GONE
                    rlImageDefaultPortrait.visibility = View.GONE

                    rlRandomPortrait.setOnClickListener {
                        // Plays a short press animation, lets the host choose a random portrait,
                        // swaps this tile to its selected drawables and rebinds tile 0 so it
                        // redraws; checkColorPosition is left unchanged here.
                        scale(rlRandomPortrait)
                        onItemClickRandomPortrait.let { cb ->
                            cb()
                        }
                        img_random_portrait.setImageResource(R.drawable.ic_random_selected)
                        rlImageDefaultPortrait.setBackgroundResource(R.drawable.custom_item_portrait_random)
                        rlRandomPortrait.setBackgroundResource(R.drawable.custom_radius_10_portrait_none)
                        notifyItemChanged(0)
                    }
                }
                else -> {
                    rlImagePortrait.visibility = View.VISIBLE
                    rlImageDefaultPortrait.visibility = View.GONE
                    rlRandomPortrait.visibility = View.GONE

                }
            }

            // The selected tile is drawn here: tile 0 swaps to its selected drawables, and any
            // other tile shows the viewPoDataApi overlay.
            if (position == checkColorPosition) {
                if (checkColorPosition == 0) {
                    img_none_portrait.setImageResource(R.drawable.img_none_portrait_selected)
                    rlImageDefaultPortrait.setBackgroundResource(R.drawable.custom_radius_10_portrait_none)
                    viewPoDataApi.visibility = View.GONE
                } else {
                    startAnim()
                }
            } else {
                // An unselected tile 0 gets its default drawables back, replacing a selected look
                // left over from an earlier bind.
                if (position == 0) {
                    rlImageDefaultPortrait.setBackgroundResource(R.drawable.custom_item_portrait_random)
                    img_none_portrait.setImageResource(R.drawable.ic_none_portrait_reskin)
                }
                viewPoDataApi.visibility = View.GONE
            }

            itemView.setOnClickListener {
                // The position is captured at bind time, and the callback runs only once Glide
                // delivers the decoded Bitmap, so a failed load reports nothing.
                Glide.with(itemView.context)
                    .asBitmap()
                    .load(item.urlFrames)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            onItemPortraitClick.let { cb ->
                                cb(resource, position)

                            }
                        }

                    })
            }
        }

        private fun scale(view: View) {
            // Shrinks the view to 95% over 100 ms, then grows it back to full size over another
            // 100 ms.
            view.animate().scaleX(.95f).scaleY(.95f).alpha(1.0f).setDuration(100)
                .withEndAction {
                    view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100).withEndAction { }
                }
        }

        private fun startAnim() {
            viewPoDataApi.visibility = View.VISIBLE

        }

        private fun startAnimA(view: View?) {
            viewPoDataApi.visibility = View.VISIBLE
        }

    }

    // make size image
    private fun updateSizeView(view: View) {
        val displaymetrics = DisplayMetrics()
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val windowmanager = (view.context as Activity).windowManager
        windowmanager.defaultDisplay.getMetrics(displaymetrics)
        val screenWidth = displaymetrics.widthPixels
        // About one ninth of the screen width, truncated: a 1080 px wide screen gives 1080 *
        // 11.111 / 100 = 119.99, so each tile becomes 119 by 119 px.
        val imageSize = (screenWidth * 11.111 / 100).toInt()
        val numbImagePerItem = 1
        val itemWidth = imageSize / numbImagePerItem

        view.layoutParams.width = itemWidth
        view.layoutParams.height = itemWidth
    }

}
