/*
 * Shows a list of sky items, each with a name, a thumbnail and an action layout, and tracks one
 * selected position whose action layout alone is visible. Each bind stores the model in its
 * holder, sets edge margins, reports the item's parent position to the listener and installs click
 * handlers. A click records the old and new selection and rebinds both rows, and
 * setPositionItemSky does the same from code. Thumbnails are loaded through Glide when a row is
 * attached to the window and cleared when it is detached.
 */
package g3.module.libskymagic.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.libskymagic.R
import g3.module.libskymagic.apputil.SkyAppUtils
import g3.module.libskymagic.entities.ItemSkyModel
import kotlinx.android.extensions.LayoutContainer

class ItemSkyAdapter(private val mListItem: ArrayList<ItemSkyModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the selected row, or -1 for none; a row shows its action layout only when its
     * position equals this value.
     */
    var mPositionCheck: Int = -1
    var mPositionCheckOld: Int = -1
    /**
     * Holds the position of the most recent bind, which is not always the highest position bound
     * so far.
     */
    var lastItemPosition: Int = -1
    private var onListenerItemSky: ItemSkyAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.mg_sky_layout_item_sky, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        lastItemPosition = position
        val model = mListItem[position]
        (holder as ItemHolder).containerColor(model, position)
    }

    override fun getItemCount(): Int = mListItem.size

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ItemHolder) {
            val imgList = holder.itemView.findViewById<ImageView>(g3.module.libskymagic.R.id.mgSkyItemIvSky)
            // Cancels or releases the thumbnail load so a detached row does not keep its image
            // request.
            Glide.with(holder.itemView.context).clear(imgList)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ItemHolder) {
            val imgList = holder.itemView.findViewById<ImageView>(g3.module.libskymagic.R.id.mgSkyItemIvSky)
            // Reloads the thumbnail from the model stored at the last bind, sized to 40dp by 50dp.
            SkyAppUtils().setImage(imgList, holder.itemSky?.thumbUrl, SkyAppUtils().convertDpToPixel(40f, holder.itemView.context), SkyAppUtils().convertDpToPixel(50f, holder.itemView.context))
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        var itemSky: ItemSkyModel? = null

        fun containerColor(item: ItemSkyModel, position: Int) {
            // Runs before the model is stored, and any exception it raises is swallowed, so
            // binding always goes on.
            checkStartEndView(item)
            itemSky = item
            val name = containerView.findViewById<TextView>(R.id.mgSkyItemTvSky)
            name.text = itemSky!!.name

            // Both branches set visibility because holders are recycled, and a reused view would
            // otherwise keep the state of the row it last showed.
            if (position == mPositionCheck) {
                containerView.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction).visibility =
                    View.VISIBLE
            } else {
                containerView.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction).visibility =
                    View.GONE
            }

            listener(
                itemView,
                containerView.findViewById(R.id.mpSkyItemLayoutAction),
                item.positionParent,
                item.priviewUrl,
                position,
                item.alpha
            )
        }

        /**
         * startRadius is checked first and gives a 10dp left margin, endRadius gives 5dp left and
         * 10dp right, and any other item gets 5dp left.
         */
        private fun checkStartEndView(item: ItemSkyModel) {
            try {
                if (item.startRadius) {
                    setMargins(
                        containerView.findViewById(R.id.mgLayoutItemSky),
                        convertDpToPixel(10f, itemView.context).toInt(), 0, 0, 0
                    )
                } else if (item.endRadius) {
                    setMargins(
                        containerView.findViewById(R.id.mgLayoutItemSky),
                        convertDpToPixel(5f, itemView.context).toInt(),
                        0,
                        convertDpToPixel(10f, itemView.context).toInt(),
                        0
                    )
                } else {
                    setMargins(
                        containerView.findViewById(R.id.mgLayoutItemSky),
                        convertDpToPixel(5f, itemView.context).toInt(), 0, 0, 0
                    )
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Reports the parent position and wires the click handlers of the item and its action layout.
     */
    private fun listener(
        itemView: View,
        mpSkyItemLayoutAction: RelativeLayout,
        positionParent: Int,
        urlPreview: String,
        position: Int,
        alpha: Int
    ) {
        // Fires on every bind, not only on clicks, so the listener hears each time a row is shown.
        onListenerItemSky?.scrollRcv(positionParent)
        itemView.setOnClickListener {
            onListenerItemSky?.onClickItem(positionParent, urlPreview, alpha)
            // Say row 2 is selected and row 5 is clicked: old becomes 2, the current one becomes
            // 5, and both rows rebind so only row 5 shows its action layout.
            mPositionCheckOld = mPositionCheck
            mPositionCheck = position
            notifyItemChanged(mPositionCheckOld)
            notifyItemChanged(mPositionCheck)
        }
        mpSkyItemLayoutAction.setOnClickListener { onListenerItemSky?.onClickAcion() }
    }

    fun setOnItemClick(callback: ItemSkyAdapterListener) {
        this.onListenerItemSky = callback
    }

    interface ItemSkyAdapterListener {
        fun onClickItem(position: Int, urlThumb: String, alpha: Int)
        fun onClickAcion()
        fun scrollRcv(position: Int)
    }

    /**
     * Clears the selection and rebinds every row, so all action layouts are hidden.
     */
    fun resetView() {
        mPositionCheckOld = -1
        mPositionCheck = -1
        notifyDataSetChanged()
    }

    /**
     * Moves the selection like a click does, but never calls onClickItem.
     */
    fun setPositionItemSky(position: Int) {
        mPositionCheckOld = mPositionCheck
        mPositionCheck = position
        notifyItemChanged(mPositionCheckOld)
        notifyItemChanged(mPositionCheck)
    }

    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = view.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Scales by densityDpi over 160; at 480 dpi, 10dp gives 30px, and callers truncate the
        // result with toInt.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
