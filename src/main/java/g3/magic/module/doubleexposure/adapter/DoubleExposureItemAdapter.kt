/*
 * Shows double-exposure items as square thumbnail cells, marking one selected position and a lock
 * badge on items that need unlocking. Binding flows from onBindViewHolder into the holder's
 * containerFilter, which sizes the cell, sets margins and corner shape, title, selection overlay,
 * badge and click handling. The thumbnail loads in onViewAttachedToWindow from the itemBg saved
 * during binding and is cleared on detach. mCurrentPositionSelected is read while binding and
 * changed only by notifyItemDownload and setClickNone, which redraw just the affected rows.
 */
package g3.magic.module.doubleexposure.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

import g3.magic.module.doubleexposure.R
import g3.magic.module.doubleexposure.apputils.DoubleExposureAppUtils
import g3.magic.module.doubleexposure.apputils.DoubleExposureConstants
import g3.magic.module.doubleexposure.entities.DoubleExposureItemModel
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.de_item_image.view.*

class DoubleExposureItemAdapter(
    private val listData: ArrayList<DoubleExposureItemModel>,
    private val wItem: Int,
    private val hItem: Int,
    private val onClickItem: (Int, DoubleExposureItemModel) -> Unit,
    private val updateTitle: (Int) -> Unit,
    private val showSetting: (DoubleExposureItemModel) -> Unit,
    private val showAdsType: (Int, DoubleExposureItemModel) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // These radii stay 1f until the first onCreateViewHolder, which sets them to 10, 5 and 3 dp in
    // pixels.
    private var mRound10 = 1f
    private var mRound5 = 1f
    private var mRound3 = 1f
    // -1 means nothing is selected; the row at this position shows the selection overlay when
    // bound.
    private var mCurrentPositionSelected = -1
    // The position is ignored; every row is redrawn.
    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }

    // Rebuilt on each onCreateViewHolder with all four corners rounded by 3 dp; binding reaches it
    // only after a holder has been created.
    private lateinit var mShapeAppearanceModelLeft: ShapeAppearanceModel
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mRound10 = DoubleExposureAppUtils.dpToPx(10f, parent.context)
        mRound5 = DoubleExposureAppUtils.dpToPx(5f, parent.context)
        mRound3 = DoubleExposureAppUtils.dpToPx(3f, parent.context)
        mShapeAppearanceModelLeft = ShapeAppearanceModel().toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, mRound3)
            .setBottomLeftCorner(CornerFamily.ROUNDED, mRound3)
            .setTopRightCorner(CornerFamily.ROUNDED, mRound3)
            .setBottomRightCorner(CornerFamily.ROUNDED, mRound3).build()
        return ViewHolderLayoutPreview(
            LayoutInflater.from(parent.context).inflate(
                R.layout.de_item_image, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = listData[position]
        if (holder is ViewHolderLayoutPreview) {
            holder.apply {
                containerFilter(pos, position)
            }
        }
    }

    inner class ViewHolderLayoutPreview(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerFilter(item: DoubleExposureItemModel, position: Int) {
            // This size is overwritten by updateSizeView two calls later, so the screen-based
            // square is what remains.
            DoubleExposureAppUtils.resizeViewByPixel(itemView.deLayoutItem, wItem, hItem)
            checkStartEndView(item)
            // Saved so onViewAttachedToWindow, which runs after binding, knows which thumbnail to
            // load.
            itemBg = item
            updateSizeView()
            updateTitle(item.positionFolderParent)
            val index = item.index
            // Needs a title of at least two characters; for title "Nature" and index 3 the label
            // is "Na3".
            itemView.txtTitleDoubleEx.text = item.title.substring(0, 2) + index
            if (mCurrentPositionSelected == position) {
                itemView.deLayoutItemSelected.visibility = View.VISIBLE
            } else {
                itemView.deLayoutItemSelected.visibility = View.GONE
            }

            checkTypeAds(item,position)
            listener(position, item)
        }

        private fun updateSizeView() {
            val displayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            // A screen 1080 px wide gives 1080 * 11.111 / 100 = 119.99, truncated to 119 px for
            // both sides.
            val widthPixels = (displayMetrics.widthPixels * 11.111 / 100).toInt()
            itemView.deLayoutItem.layoutParams.width = widthPixels
            itemView.deLayoutItem.layoutParams.height = (widthPixels / 1)
        }

        var itemBg: DoubleExposureItemModel? = null
        /**
         * The badge is hidden when ads are unlocked, the user is premium, the item is within the
         * free range, or its title is already unlocked through TimeAdsManage.
         */
        private fun checkTypeAds(item: DoubleExposureItemModel,position: Int) {
            val isUnLockAds = DoubleExposureConstants.isUnLockAds()
            if (isUnLockAds) {
                itemView.imgVipStart.visibility = View.GONE
            } else {
                if (DoubleExposureConstants.isPremium()) {
                    itemView.imgVipStart.visibility = View.GONE
                } else {
                    // The comparison is inclusive: with size_free 5, positions 0 to 5 are free and
                    // 6 onward can show the badge.
                    if (position <= item.size_free) {
                        itemView.imgVipStart.visibility = View.GONE
                    } else {
                        val isCacheVideo = isCacheVideo(item.title)
                        if (!isCacheVideo) {
                            itemView.imgVipStart.visibility = View.VISIBLE
                        } else {
                            itemView.imgVipStart.visibility = View.GONE
                        }
                    }
                }
            }
        }

        fun isCacheVideo(nameFolder: String): Boolean {
            return TimeAdsManage.getInstance().hasCate(nameFolder)
        }

        /**
         * Re-registered on every bind, capturing the position and item of that bind.
         */
        private fun listener(position: Int, item: DoubleExposureItemModel) {
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(itemView.deLayoutItem,
                onClickListener = object : OnCustomClickListener {
                    override fun onCustomClick(v: View, event: MotionEvent?) {
                        // Same conditions as the badge in checkTypeAds, so a cell showing the
                        // badge routes to showAdsType instead of selecting.
                        if (!DoubleExposureConstants.isPremium() && !isCacheVideo(item.title) && !DoubleExposureConstants.isUnLockAds()  && position > item.size_free) {
                            showAdsType(position, item)
                            return
                        }
                        // A tap on the already selected cell opens its settings; a tap on any
                        // other cell reports it through onClickItem.
                        if (itemView.deLayoutItemSelected.visibility == View.VISIBLE) {
                            showSetting(item)
                        } else {
                            onClickItem(position, item)
                        }
                    }

                })
        }

        /**
         * A start item gets a 5 dp left margin, an end item 3 dp left and 5 dp right, others 3 dp
         * left; an exception is logged and skips the shape assignment below.
         */
        private fun checkStartEndView(item: DoubleExposureItemModel) {
            try {
                if (item.startRadius) {
                    DoubleExposureAppUtils.setMargins(itemView.deLayoutItem, mRound5.toInt(), 0, 0, 0)
                } else if (item.endRadius) {
                    DoubleExposureAppUtils.setMargins(itemView.deLayoutItem, mRound3.toInt(), 0, mRound5.toInt(), 0)
                } else {
                    DoubleExposureAppUtils.setMargins(itemView.deLayoutItem, mRound3.toInt(), 0, 0, 0)
                }
                itemView.deLayoutImgPreview.shapeAppearanceModel =
                    mShapeAppearanceModelLeft
            } catch (e: java.lang.Exception) {
                Log.e("TAG", "$e")
            }
        }
    }

    // Clearing stops any pending load for a cell that is off screen; it is reloaded on the next
    // attach.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ViewHolderLayoutPreview) {
            Glide.with(holder.itemView.context).clear(holder.itemView.deLayoutImgPreview)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ViewHolderLayoutPreview) {
            // Uses the item saved during the latest bind, cached on disk with all strategies.
            Glide.with(holder.itemView.context)
                .load(holder.itemBg?.linkThumb)
                .transition(GenericTransitionOptions.with(R.anim.show_image))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.itemView.deLayoutImgPreview)
        }
    }

    // Redraws the old selection first, then stores and redraws the new one; passing the current
    // position redraws that row twice.
    fun notifyItemDownload(position: Int) {
        if (mCurrentPositionSelected != -1) {
            notifyItemChanged(mCurrentPositionSelected)
        }
        mCurrentPositionSelected = position
        notifyItemChanged(position)
    }

    // Does nothing when no row is selected; the index is reset before notifying so the rebinding
    // sees -1 and hides the overlay.
    fun setClickNone() {
        if (mCurrentPositionSelected != -1) {
            val position = mCurrentPositionSelected
            mCurrentPositionSelected = -1
            notifyItemChanged(position)
        }
    }
}
