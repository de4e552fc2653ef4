/*
 * Shows a horizontal-style list of drip images with one highlighted entry. Row 0 always uses the
 * default layout and every other row uses the drip layout. Binding only applies the highlight and
 * the click handler. The image itself is loaded with Glide when a drip row is attached to the
 * window, and cleared when it is detached. Clicks go to the registered DripListener, and the
 * highlight moves only when the caller then invokes checkPosition, which redraws the old and new
 * rows.
 */
package g3.module.dripphoto.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import g3.module.dripphoto.R
import g3.module.dripphoto.data.entities.ImageStorage

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_default_reskin.*
import kotlinx.android.synthetic.main.item_drip_reskin.*

class DripReskinAdapter(private val listDrip: ArrayList<ImageStorage>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View-type codes returned by getItemViewType and read back by onCreateViewHolder.
    companion object {
        const val ITEM_DEFAULT = 2
        const val ITEM_DRIP = 1
    }

    // Index of the highlighted row. It starts at 0, so the default entry is highlighted until
    // checkPosition is called.
    private var checkColorPosition = 0

    // Set by setDripLister; while it is null, clicks do nothing.
    private var dripListener: DripListener? = null

    // Only ITEM_DRIP gets the drip layout; any other view type falls through to the default
    // layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == ITEM_DRIP) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_drip_reskin, parent, false)
            holder = DripViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_default_reskin, parent, false)
            holder = DefaultHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return listDrip.size
    }

    // Dispatches on the holder's class rather than the view type; drip images are not loaded here.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listDrip[position]
        when (holder) {
            is DripViewHolder -> {
                holder.container(item, position)
            }
            is DefaultHolder -> {
                holder.containerDefault(item, position)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is DripViewHolder) {

            // itemA is assigned by container during bind, which RecyclerView runs before attaching
            // the view. The image is loaded as a bitmap, fitted to centre, cached on disk for both
            // source and result, and faded in.
            Glide.with(holder.itemView.context)
                .asBitmap()
                .load(holder.itemA!!.uri)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(holder.imgDrip)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is DripViewHolder) {
            // Cancels any pending load and releases the bitmap, pairing with the attach-time load
            // so off-screen rows hold no image.
            Glide.with(holder.itemView.context).clear(holder.imgDrip)
        }
    }

    inner class DripViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Item from the most recent bind, read by onViewAttachedToWindow to find the uri.
         */
        var itemA : ImageStorage? = null
        fun container(item: ImageStorage, position: Int) {
            itemA = item
            if (position == checkColorPosition) {
                viewDrip.visibility = View.VISIBLE
            } else {
                viewDrip.visibility = View.GONE
            }
            // The listener is rebuilt on every bind so that it captures this bind's position and
            // item.
            listener(position, item)
        }

        private fun listener(position: Int, item: ImageStorage) {
            itemView.setOnClickListener {
                // Only reports the click; highlighting follows when the receiver calls
                // checkPosition.
                dripListener?.dripClick(position, item.uri)
            }
        }

    }

    inner class DefaultHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun containerDefault(item: ImageStorage, position: Int) {
            // Selected: white icon tint on the rip_default_icon_reskin background. Unselected: the
            // 856A8F tint on the unselect background.
            if (position == checkColorPosition) {
                llViewBgDefault.setBackgroundResource(R.drawable.rip_default_icon_reskin)
                imgDefault.setColorFilter(itemView.context.resources.getColor(R.color.white))

            } else {
                imgDefault.setColorFilter(itemView.context.resources.getColor(R.color.color_856A8F))
                llViewBgDefault.setBackgroundResource(R.drawable.rip_default_icon_reskin_unselect)
            }
            listener(position)
        }

        private fun listener(position: Int) {
            itemView.setOnClickListener {
                // The default entry has no image, so it reports an empty uri string.
                dripListener?.dripClick(position, "")
            }
        }

    }

    // The first entry is the default (no drip) item
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ITEM_DEFAULT
        } else ITEM_DRIP
    }

    // Example: with row 0 highlighted, checkPosition(4) stores 4 and redraws rows 4 and 0. Row 4
    // then shows viewDrip and row 0 switches to its unselected style. Passing the current position
    // redraws that row twice.
    fun checkPosition(position: Int) {
        val temp = checkColorPosition
        checkColorPosition = position
        notifyItemChanged(position)
        notifyItemChanged(temp)
    }

    fun setDripLister(callback: DripListener) {
        dripListener = callback
    }

    interface DripListener {
        fun dripClick(position: Int, uri: String)
    }
}
