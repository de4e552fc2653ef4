/*
 * Feeds a RecyclerView with square shape thumbnails and marks at most one of them as selected.
 * mPositionCheck holds the selected position, and each bind shows the action overlay only on that
 * row. Thumbnails are not loaded at bind time: Glide starts a load when a holder attaches and
 * clears it when the holder detaches, using the model stored on the holder during bind. Touches on
 * an item's root go to a listener built with the adapter, the bound position and the item.
 */
package g3.magic.module.focus.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

import g3.magic.module.focus.R
import g3.magic.module.focus.apputils.FocusAppUtils
import g3.magic.module.focus.entities.FocusItemModel
import g3.module.libclickanim.clickutils.LibClickAnimUtils

import kotlinx.android.extensions.LayoutContainer

class FocusShapeItemAdapter(
    private val listShape: ArrayList<FocusItemModel>,
    private val widthItem: Int,
    val onClickItem: (Int, FocusItemModel) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means nothing is selected, so notifyItemSpiralPosition has no old row to refresh.
     */
    private var mPositionCheck: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.fo_item_shape, parent, false)
        return ViewHolderLayoutPreview(view)
    }

    override fun getItemCount(): Int {
        return listShape.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listShape[position]
        if (holder is ViewHolderLayoutPreview)
            holder.containerShape(item, position)
    }

    /**
     * Clearing cancels an unfinished load and empties the ImageView, so a recycled holder does not
     * briefly show the previous shape.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ViewHolderLayoutPreview) {
            val imgItemShape =  holder.itemView.findViewById<ImageView>(R.id.foItemShapeImgShape)
            Glide.with(holder.itemView.context)
                .clear(imgItemShape)
        }
    }


    /**
     * RecyclerView binds a holder before attaching it, so focusItemModel already points at this
     * row's item here.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ViewHolderLayoutPreview) {
            val imgItemShape =  holder.itemView.findViewById<ImageView>(R.id.foItemShapeImgShape)
            Glide.with(holder.itemView.context)
                .load(holder.focusItemModel?.link_download )
                .transition(GenericTransitionOptions.with(R.anim.show_image))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgItemShape)
        }

    }

    /**
     * Example: with row 2 selected, passing 5 rebinds row 2 so its overlay is hidden and rebinds
     * row 5 so its overlay is shown; from -1 only the new row is refreshed.
     */
    fun notifyItemSpiralPosition(position: Int) {
        val positionCheckOld = mPositionCheck
        mPositionCheck = position
        if (positionCheckOld != -1) {
            notifyItemChanged(positionCheckOld)
        }
        notifyItemChanged(mPositionCheck)
    }

    // Square item sized to about a ninth of the screen width
    private fun updateSizeView(view: View) {
        val displayMetrics = DisplayMetrics()
        ( view.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Example: a display 1080 px wide gives 1080 × 11.111 / 100 = 119.99, truncated to 119 px.
        val width = (displayMetrics.widthPixels * 11.111 / 100).toInt()
        view.layoutParams.width = width
        view.layoutParams.height = width/1
    }

    inner class ViewHolderLayoutPreview(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {

        override val containerView: View?
            get() = itemView
        /**
         * Null until the first bind; onViewAttachedToWindow reads it to choose the image URL.
         */
        var focusItemModel: FocusItemModel? = null
        @SuppressLint("ClickableViewAccessibility")
        fun containerShape(item: FocusItemModel, position: Int) {
            focusItemModel = item
            // Both branches are needed because holders are reused, and a recycled row would
            // otherwise keep the overlay state of its last position.
            if (position == mPositionCheck)
                containerView!!.findViewById<RelativeLayout>(R.id.mpfoCusItemLayoutAction).visibility = View.VISIBLE
            else
                containerView!!.findViewById<RelativeLayout>(R.id.mpfoCusItemLayoutAction).visibility = View.GONE

            updateSizeView(containerView!!.findViewById<View>(R.id.foItemShapeLayoutRoot))
            updateSizeView(containerView!!.findViewById<View>(R.id.mpfoCusItemLayoutAction))
            // The image size comes from widthItem and not from the screen-based root size.
            // Example: widthItem 200 gives a 120 × 120 px image.
            val widthItemChild = (widthItem * 0.6f).toInt()
            FocusAppUtils.resizeViewByPixel(containerView!!.findViewById(R.id.foItemShapeImgShape),widthItemChild,widthItemChild)
            val viewRoot = containerView!!.findViewById<View>(R.id.foItemShapeLayoutRoot)
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                viewRoot,
                FocusShapeItemAdapterContainerShapeClickListener(
                    this@FocusShapeItemAdapter,
                    position,
                    item
                )
            )
        }
    }
}
