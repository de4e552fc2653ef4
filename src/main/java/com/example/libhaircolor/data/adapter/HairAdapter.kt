/*
 * Shows a grid of hair color filters and reports which one the user picks. Every cell reads from
 * listPortrait[0]: its totalFilter sets the item count, and its URL parts plus the 1-based index
 * build each thumbnail and full filter URL. Binding sizes the cell, draws the selection highlight
 * from checkColorPosition and shows or hides the ad badge. A tap either sends null and 0 for the
 * default cell, loads the full bitmap through HairBitmapTarget into onItemPortraitClick, or asks
 * showAdsType to unlock a locked filter. The caller moves the highlight with checkBgPosition.
 */
package com.example.libhaircolor.data.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.libhaircolor.R
import com.example.libhaircolor.data.entities.DataHair
import com.example.libhaircolor.utils.HairUtils
import g3.module.dialogmagic.unlock.TimeAdsManage
import kotlinx.android.extensions.LayoutContainer

class HairAdapter(
    private val listPortrait: ArrayList<DataHair>,
    private val onItemPortraitClick: (filterBitmap: Bitmap?, color: Int) -> Unit,
    private val showAdsType: (position: Int, typeOfFilter: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemPlayingPosition = 0
    /**
     * Index of the highlighted cell. It starts at 0, so the default cell shows as selected until
     * checkBgPosition changes it.
     */
    private var checkColorPosition =  0

    /**
     * Rebinds every row, so lock badges and unlock checks are read again from HairUtils and
     * TimeAdsManage.
     */
    fun updateItemCate() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PortraitHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_magic_hair,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The count comes from the first entry's totalFilter, not from the list size. A null
        // totalFilter throws a NullPointerException.
        return if (listPortrait.isEmpty()) 0 else listPortrait[0].totalFilter!!
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates PortraitHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PortraitHolder).containerPortrait(position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is PortraitHolder) {
        }
    }

    inner class PortraitHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View?
            get() = itemView

        @SuppressLint("SetTextI18n")
        fun containerPortrait(position: Int) {
            // Each bind makes these views square, with a side based on the current screen width.
            updateSizeView(containerView!!.findViewById(R.id.rlImageHair))
            updateSizeView(containerView!!.findViewById(R.id.viewSelectHair))
            updateSizeView(containerView!!.findViewById(R.id.rlImageDefaultHair))
            // For position 2 this is startLink + rootFolder + folderThumb + "3.jpg", because file
            // names are 1-based.
            val linkImageThumb =
                listPortrait[0].startLink.toString() +
                        listPortrait[0].rootFolder.toString() +
                        listPortrait[0].folderThumb.toString() +
                        (position + 1) + ".jpg"

            // This is the full-size filter image, built like the thumbnail but from folderFilters.
            val urlHairPng = listPortrait[0].startLink.toString() +
                    listPortrait[0].rootFolder +
                    listPortrait[0].folderFilters +
                    (position + 1) + ".jpg"

            Glide.with(itemView.context)
                .load(linkImageThumb)
                .into(itemView.findViewById<ImageView>(R.id.imgDataHair));
            // Position 0 is the default cell, so it shows rlImageDefaultHair instead of a
            // thumbnail frame.
            if (position == 0) {
                containerView!!.findViewById<RelativeLayout>(R.id.rlImageDefaultHair).visibility =
                    View.VISIBLE
                containerView!!.findViewById<RelativeLayout>(R.id.rlImageHair).visibility =
                    View.GONE
            } else {
                containerView!!.findViewById<RelativeLayout>(R.id.rlImageHair).visibility =
                    View.VISIBLE
                containerView!!.findViewById<RelativeLayout>(R.id.rlImageDefaultHair).visibility =
                    View.GONE
            }
            // The default cell marks selection by swapping its background drawable. Other cells
            // show the viewSelectHair overlay instead.
            if (position == checkColorPosition) {
                if (position == 0) {
                    containerView!!.findViewById<RelativeLayout>(R.id.rlImageDefaultHair)
                        .setBackgroundResource(R.drawable.custom_radius_10_portrait_hair_select)
                    containerView!!.findViewById<ImageView>(R.id.viewSelectHair).visibility =
                        View.GONE
                } else {
                    containerView!!.findViewById<RelativeLayout>(R.id.rlImageDefaultHair)
                        .setBackgroundResource(R.drawable.custom_radius_10_portrait_hair)
                    containerView!!.findViewById<ImageView>(R.id.viewSelectHair).visibility =
                        View.VISIBLE
                }
            } else {
                containerView!!.findViewById<ImageView>(R.id.viewSelectHair).visibility = View.GONE
                containerView!!.findViewById<RelativeLayout>(R.id.rlImageDefaultHair)
                    .setBackgroundResource(R.drawable.custom_radius_10_portrait_hair)
            }
            checkTypeAds(position, listPortrait[0])
            // The listener captures the position at bind time. A recycled holder gets a new
            // listener on its next bind.
            itemView.setOnClickListener {
                if (position == 0) {
                    onItemPortraitClick.invoke(null, 0)
                } else {
                    // The filter is unlocked if the user is premium, the "Hair" category is cached
                    // in TimeAdsManage, or ads are unlocked globally.
                    if (HairUtils.isPremium() || isCacheVideo(position) || HairUtils.isUnLockAds()) {
                        Glide.with(itemView.context)
                            .asBitmap()
                            .load(urlHairPng)
                            .priority(Priority.IMMEDIATE)
                            .into(HairBitmapTarget(this@HairAdapter, position))
                    } else {
                        // Filters past percent_ads percent of the total are locked behind an ad
                        val intValue: Int = listPortrait[0].percent_ads!!
                        val totalFilter: Int = listPortrait[0].totalFilter!!
                        // With percent_ads 30 and totalFilter 20, the limit is 600 / 100 = 6 using
                        // integer division. Positions 1 to 6 load directly, and 7 and above call
                        // showAdsType.
                        if (position > intValue * totalFilter / 100) {
                            showAdsType.invoke(position, "Hair")
                        } else {
                            Glide.with(itemView.context)
                                .asBitmap()
                                .load(urlHairPng)
                                .priority(Priority.IMMEDIATE)
                                .into(HairBitmapTarget(this@HairAdapter, position))
                        }
                    }
                }

            }
        }

        private fun updateSizeView(v: View) {
            val displayMetrics = DisplayMetrics()
            // The context must be an Activity. Any other context makes this cast throw a
            // ClassCastException.
            val windowManager = (itemView.context as Activity).windowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // The side is 11.111% of the screen width, so about nine cells fit across. For
            // example, 1080 px gives 119.99, which toInt truncates to 119.
            val width = (11.111 * displayMetrics.widthPixels / 100).toInt()
            v.layoutParams.width = width
            // Dividing by 1 leaves the height equal to the width, so the view is square.
            v.layoutParams.height = width / 1
        }

        /**
         * This uses the same free limit and unlock checks as the click handler, so a cell shows
         * the badge only when tapping it would call showAdsType.
         */
        private fun checkTypeAds(position: Int, dataHair: DataHair) {
            if (HairUtils.isUnLockAds()) {
                containerView!!.findViewById<ImageView>(R.id.imgAds).visibility =
                    View.GONE
            } else {
                Log.d("LOC_VP_ADS", "size=" + dataHair.percent_ads)
                if (HairUtils.isPremium()) {
                    containerView!!.findViewById<ImageView>(R.id.imgAds).visibility =
                        View.GONE
                } else {
                    val intValue: Int = dataHair.percent_ads!!
                    val totalFilter: Int = listPortrait[0].totalFilter!!
                    if (position <= intValue * totalFilter / 100) {
                        containerView!!.findViewById<ImageView>(R.id.imgAds).visibility =
                            View.GONE
                    } else {
                        if (isCacheVideo(position)) {
                            containerView!!.findViewById<ImageView>(R.id.imgAds).visibility =
                                View.GONE
                        } else {
                            containerView!!.findViewById<ImageView>(R.id.imgAds).visibility =
                                View.VISIBLE
                        }

                    }
                }
            }
        }

        private fun isCacheVideo(position: Int): Boolean {
            // The position is ignored, so the result is the same for every cell and depends only
            // on the "Hair" category.
            return TimeAdsManage.getInstance().hasCate("Hair")
        }
    }

    // Hands the loaded filter bitmap back to the click callback
    private class HairBitmapTarget(
        private val adapter: HairAdapter,
        private val position: Int
    ) : CustomTarget<Bitmap>() {
        /**
         * Glide calls this once the bitmap is decoded. The position is passed as the callback's
         * color argument.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            adapter.onItemPortraitClick.invoke(resource, position)
        }

        /**
         * The bitmap is handed straight to the callback, and this target keeps no reference to it.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun checkBgPosition(position: Int) {
        // The old index is saved before it is overwritten, so both the previously and newly
        // highlighted rows get rebound. If both indexes are the same, that row is notified twice.
        val beforePosition = checkColorPosition
        checkColorPosition = position
        notifyItemChanged(position)
        notifyItemChanged(beforePosition)
    }
}
