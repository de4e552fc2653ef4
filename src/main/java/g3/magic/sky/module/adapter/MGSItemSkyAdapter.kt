/*
 * Shows a list of sky items in a RecyclerView, each row with a thumbnail sized from the screen
 * width, a name, a lock badge and an action layout that is visible only on the selected row. Each
 * bind runs ItemHolder.containerColor, which sets margins, size, text, action visibility and
 * badge, then calls listener to set up clicks. Locked items send clicks to showAdsType; unlocked
 * ones report through ItemSkyAdapterListener and move the selection. The selection is kept in
 * mPositionCheck and mPositionCheckOld, written by click handlers, setPositionItemSky and
 * resetView, and read on the next bind. Thumbnails load when a holder attaches and are cleared
 * through Glide when it detaches.
 */
package g3.magic.sky.module.adapter

import android.app.Activity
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

import g3.magic.sky.module.R
import g3.magic.sky.module.apputil.MGSSkyAppUtils
import g3.magic.sky.module.apputil.MGSSkyConstant
import g3.magic.sky.module.entities.MGSItemSkyModel
import g3.module.dialogmagic.unlock.TimeAdsManage

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

class MGSItemSkyAdapter(
    private val mListItem: ArrayList<MGSItemSkyModel>,
    private val showAdsType: (MGSItemSkyModel, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onListenerItemSky: ItemSkyAdapterListener? = null
    /**
     * Row whose action layout is shown, or -1 for none; the old value is kept so that both the old
     * and the new row can be rebound.
     */
    var mPositionCheck = -1
    var mPositionCheckOld = -1
    /**
     * Holds the most recently bound position, which after scrolling back is not the largest one.
     */
    var lastItemPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.mg_new_sky_layout_item_sky, parent, false)
        return ItemHolder(v)
    }

    /**
     * The position argument is ignored; every row is rebound.
     */
    fun updateItemCate(position: Int) {
        this.notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        lastItemPosition = position
        val item = mListItem[position]
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        val itemHolder = holder as ItemHolder
        itemHolder.containerColor(item, position)
    }


    override fun getItemCount(): Int {
        return mListItem.size
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ItemHolder) {
            val holderView = holder.itemView.findViewById<ImageView>(R.id.mgSkyItemIvSky)
            // Clearing the request stops a recycled view from receiving an image meant for its
            // previous item.
            Glide.with(holder.itemView.context).clear(holderView)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ItemHolder) {
            val holderView: ImageView = holder.itemView.findViewById(R.id.mgSkyItemIvSky)
            // Uses the itemSky stored by the last bind, so the image follows whatever item the
            // holder was last bound to; it is null if the holder was never bound.
            MGSSkyAppUtils().setImage(
                holderView,
                holder.itemSky?.thumbUrl,
                MGSSkyAppUtils().convertDpToPixel(40f, holder.itemView.context),
                MGSSkyAppUtils().convertDpToPixel(50f, holder.itemView.context)
            )
        }
    }

    inner class ItemHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        var itemSky: MGSItemSkyModel? = null

        /**
         * itemSky must be set here, because onViewAttachedToWindow reads it to load the thumbnail.
         */
        fun containerColor(item: MGSItemSkyModel, position: Int) {
            checkStartEndView(item)
            itemSky = item

            val layoutIvSky = containerView?.findViewById<View>(R.id.mgSkyItemIvSky)
            updateSizeView(layoutIvSky!!)



            containerView?.findViewById<TextView>(R.id.mgSkyItemTvSky)!!.text = itemSky!!.name

            // Both branches set visibility because holders are recycled and would otherwise keep
            // the previous row's state.
            if (position == mPositionCheck) {
                containerView?.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction)!!.visibility =
                    View.VISIBLE
            } else {
                containerView?.findViewById<RelativeLayout>(R.id.mpSkyItemLayoutAction)!!.visibility =
                    View.GONE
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
         * The badge is hidden on the same conditions under which listener lets a click through.
         * The free check is inclusive: with size_free 3, index 3 is free and index 4 shows the
         * badge.
         */
        private fun checkTypeAds(item: MGSItemSkyModel, position: Int) {
            val imgAds = containerView?.findViewById<ImageView>(R.id.imgVipStart)!!
            if (MGSSkyConstant.isUnLockAds) {
                imgAds.visibility = View.GONE
                return
            }
            when {
                MGSSkyConstant.isPremium -> {
                    imgAds.visibility = View.GONE
                }
                item.index <= item.size_free -> {
                    imgAds.visibility = View.GONE
                }
                isCacheVideo(item.nameFolder) -> {
                    imgAds.visibility = View.GONE
                }
                else -> {
                    imgAds.visibility = View.VISIBLE
                }
            }
        }

        private fun updateSizeView(v: View) {
            val metrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            // The width is 11.111% of the screen and truncated by toInt; for a 1080 px screen,
            // 1080 * 11.111 / 100 = 119.99, which becomes 119 px.
            val widthContainer = (metrics.widthPixels * 11.111 / 100).toInt()
            // 1 / 1 is integer division equal to 1, so the view is square.
            val heightContainer = widthContainer * (1 / 1)
            v.layoutParams.width = widthContainer
            v.layoutParams.height = heightContainer

        }


        /**
         * The first item gets a 10dp left margin, the last item 5dp left and 10dp right, and every
         * other item 5dp left. startRadius is checked first, so an item flagged both ways gets
         * only the start margins. Any exception is swallowed and the margins stay unchanged.
         */
        private fun checkStartEndView(item: MGSItemSkyModel){
            try {
                if (item.startRadius) {
                    val layoutItemLP =
                        containerView?.findViewById<View>(R.id.mgLayoutItemSky)!!
                    setMargins(
                        layoutItemLP,
                        convertDpToPixel(10f, itemView.context).toInt(),
                        0,
                        0,
                        0
                    )
                } else if (item.endRadius) {
                    val layoutItemLP =
                        containerView?.findViewById<View>(R.id.mgLayoutItemSky)!!
                    setMargins(
                        layoutItemLP,
                        convertDpToPixel(5f, itemView.context).toInt(),
                        0,
                        convertDpToPixel(10f, itemView.context).toInt(),
                        0
                    )
                } else {
                    val layoutItemLP =
                        containerView?.findViewById<View>(R.id.mgLayoutItemSky)!!
                    setMargins(
                        layoutItemLP,
                        convertDpToPixel(5f, itemView.context).toInt(),
                        0,
                        0,
                        0
                    )
                }
            }catch (e: java.lang.Exception){

            }

        }

    }


    private fun isCacheVideo(nameFolder: String): Boolean {
        return TimeAdsManage.getInstance().hasCate(nameFolder)
    }

    private fun listener(
        itemView: View,
        mpSkyItemLayoutAction: RelativeLayout,
        positionParent: Int,
        urlPreview: String,
        position: Int,
        alpha: Int,
        item: MGSItemSkyModel
    ) {

        // A row is locked only when the user is not premium, the category is not cached by
        // TimeAdsManage, ads have not unlocked content, and the index is above size_free. Locked
        // rows return early, so scrollRcv is not called and the action layout gets no listener
        // here.
        if (!MGSSkyConstant.isPremium && !isCacheVideo(item.nameFolder)) {
            if (!MGSSkyConstant.isUnLockAds) {
                if (item.index > item.size_free) {
                    itemView.setOnClickListener {
                        showAdsType.invoke(item, position)
                    }
                    return
                }
            }
        }
        // Runs on every bind of an unlocked row, not only on a click.
        onListenerItemSky?.scrollRcv(positionParent)

        itemView.setOnClickListener {
            onListenerItemSky?.onClickItem(positionParent, urlPreview, alpha)
            // The old position is saved before it is overwritten, so the previous row hides its
            // action layout and the new row shows it.
            mPositionCheckOld = mPositionCheck
            mPositionCheck = position

            notifyItemChanged(mPositionCheckOld)
            notifyItemChanged(mPositionCheck)
        }

        mpSkyItemLayoutAction.setOnClickListener {
            onListenerItemSky?.onClickAcion()
        }


    }

    interface ItemSkyAdapterListener {
        fun onClickItem(position: Int, urlThumb: String, alpha: Int)
        fun onClickAcion()
        fun scrollRcv(position: Int)
    }

    fun setOnItemClick(callback: ItemSkyAdapterListener) {
        this.onListenerItemSky = callback
    }

    /**
     * Clears the selection so that no row shows its action layout after the full rebind.
     */
    fun resetView() {
        mPositionCheckOld = -1
        mPositionCheck = -1
        this.notifyDataSetChanged()
    }

    /**
     * Moves the selection in the same way as a row click, but without calling onClickItem.
     */
    fun setPositionItemSky(position: Int) {
        mPositionCheckOld = mPositionCheck
        mPositionCheck = position
        notifyItemChanged(mPositionCheckOld)
        notifyItemChanged(mPositionCheck)
    }


    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Views whose layout params are not MarginLayoutParams are left unchanged.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Scales by densityDpi / 160; at 480 dpi, 10dp gives 10 * 3 = 30 px.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }



}
