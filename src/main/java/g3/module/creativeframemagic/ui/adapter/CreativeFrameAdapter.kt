/*
 * Drives a RecyclerView over a list of DataSource rows, where a row whose typeData is TYPE_ITEM
 * shows a frame thumbnail and any other row becomes an ad slot. Item rows size their thumbnail
 * from the screen width and load it with Glide. They show a lock badge, and a click goes either to
 * showAdsType or to onItemClick by the same lock test. Ad rows hold no views of their own: they
 * take the two LinearLayouts handed in through setViewAds and move them between rows. So
 * setViewAds must run, and an ad must be loaded into viewAds1, before ad rows show anything.
 */
package g3.module.creativeframemagic.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.DataSource
import g3.module.creativeframemagic.data.entities.creativeframe.TypeData
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.creativeframemagic.ui.utils.UtilView
import g3.module.dialogmagic.unlock.TimeAdsManage

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.banner_ad_row_frame.view.*
import kotlinx.android.synthetic.main.item_filter_view.view.*

class CreativeFrameAdapter(
    private val listcreativeFrame: ArrayList<DataSource>,
    private val onItemClick: (Int, DataSource) -> Unit,
    private val showAdsType: (Int, DataSource) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // These views are shared by all ad rows; the same instance moves into whichever row was bound
    // last.
    var viewAds1: LinearLayout? = null
    var viewAds2: LinearLayout? = null

    // Both arguments must really be LinearLayouts, or the casts throw ClassCastException.
    fun setViewAds(viewAds1: ViewGroup, viewAds2: ViewGroup) {
        this.viewAds1 = viewAds1 as LinearLayout?
        this.viewAds2 = viewAds2 as LinearLayout?
    }

    // Rebinds every row, so each lock badge and ad slot is worked out again from the current
    // premium and unlock state.
    @SuppressLint("NotifyDataSetChanged")
    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_BANNER_AD) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.banner_ad_row_frame, parent, false)
            MyAdsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_view, parent, false)
            LibHolder(view)
        }
    }

    // An ad row is filled only once viewAds1 has a child, meaning an ad has been put into it;
    // before that, this bind attaches nothing.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LibHolder) {
            holder.container(position)
        } else if (holder is MyAdsViewHolder) {
            if (viewAds1 != null && viewAds1!!.getChildAt(0) != null) {
                holder.containerAds(position, viewAds1!!, viewAds2)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (listcreativeFrame.isNotEmpty()) listcreativeFrame.size else 0
    }

    // Every typeData other than TYPE_ITEM counts as an ad row, so the list order sets where ads
    // appear.
    override fun getItemViewType(position: Int): Int {
        return if (listcreativeFrame.get(position).typeData == TypeData.TYPE_ITEM) {
            ITEM_TYPE_OTHER
        } else {
            ITEM_TYPE_BANNER_AD
        }
    }

    inner class LibHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView) , LayoutContainer{
        fun container(position: Int) {
            // The context must be an Activity, or the cast throws. On a 1080 px wide screen the
            // width is 1080 × 0.27778 ≈ 300.002, so 300 px. The height is about 400.002, so 400
            // px; toInt drops the fraction.
            val displayMetrics = DisplayMetrics()
            (containerView.context as Activity).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics)
            val widtDevice = displayMetrics.widthPixels
            val sizeQuantity: Double = widtDevice * 0.27778
            val heightQsy: Double = sizeQuantity * 1.33333
            containerView.imgIconFilter.layoutParams.width = sizeQuantity.toInt()
            containerView.imgIconFilter.layoutParams.height = heightQsy.toInt()

            val link = listcreativeFrame[position].linkString
            val requestBuilder = Glide.with(containerView.context).load(link)
            requestBuilder.into(containerView.imgIconFilter)
            checkTypeAds(listcreativeFrame[position], position)

            // The lock test uses the adapter position, which also counts ad rows. With size_free
            // 3, positions 0 to 3 open at once and position 4 asks for an ad, unless the user is
            // premium, ads are unlocked or TimeAdsManage already has the folder.
            containerView.setOnClickListener {
                if (!ConstantCreativeFrame.isPremium()) {
                    val nameFolder =
                        listcreativeFrame[position].listPhotoFrameMagic.folder
                    if (!isCacheVideo(nameFolder)) {
                        if (!ConstantCreativeFrame.isUnLockAds()) {
                            if (position > listcreativeFrame[position].listPhotoFrameMagic.size_free) {
                                showAdsType(position, listcreativeFrame[position])
                                return@setOnClickListener
                            }
                        }
                    }
                }
                onItemClick(position, listcreativeFrame[position])
            }
        }

        /**
         * Shows the badge in exactly the cases where a click would go to showAdsType, so the badge
         * and the click always agree.
         */
        private fun checkTypeAds(item: DataSource, position: Int) {
            if (ConstantCreativeFrame.isUnLockAds()) {
                containerView.txtUnlockMagic.visibility = View.GONE
            } else {
                Log.d("LOC_VP_SIZE", "size=" + item.listPhotoFrameMagic.size_free)
                if (ConstantCreativeFrame.isPremium()) {
                    containerView.txtUnlockMagic.visibility = View.GONE
                } else {
                    if (position > item.listPhotoFrameMagic.size_free) {
                        val nameFolder = item.listPhotoFrameMagic.folder
                        if (!isCacheVideo(nameFolder)) {
                            containerView.txtUnlockMagic.visibility = View.VISIBLE
                        } else {
                            containerView.txtUnlockMagic.visibility = View.GONE
                        }
                    } else {
                        containerView.txtUnlockMagic.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * A true result makes the folder count as unlocked for this item.
         */
        private fun isCacheVideo(nameFolder: String): Boolean {
            return TimeAdsManage.getInstance().hasCate(nameFolder)
        }

    }

    inner class MyAdsViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Holds the adapter position from the most recent bind of this holder.
         */
        var positionAds: Int = 0

       fun containerAds(position: Int, view: View, viewAds2: LinearLayout?){
            // Rows are filled only while UtilView.isPremium is false; premium users get an empty
            // slot.
            if (!UtilView.isPremium()) {
                // This method only ever makes the container visible and never hides it.
                if (viewAds2 != null && viewAds2.getChildCount() > 0) {
                    containerView.llAdsCateFilter.visibility = View.VISIBLE
                }
                // Even rows host the first ad view, odd rows the second one
                if (position % 2 == 0) {
                    positionAds = position
                    var llContainer: LinearLayout = containerView.llAdsCateFilter
                    // Clearing the container first stops a recycled row from stacking two ads.
                    if (llContainer.childCount > 0)
                        llContainer.removeAllViews()
                    // A View can have only one parent, and addView throws IllegalStateException
                    // while it is still attached. So the ad is first taken out of the row that
                    // held it before.
                    if (view.parent != null) {
                        val parent1: ViewGroup = view.parent as ViewGroup
                        parent1.removeView(view)
                    }
                    containerView.llAdsCateFilter.addView(view)
                } else {
                    positionAds = position
                    var llContainer: LinearLayout = containerView.llAdsCateFilter
                    if (llContainer.childCount > 0)
                        llContainer.removeAllViews()
                    // The second ad view gets the same detach-then-attach step for odd rows.
                    if (viewAds2!!.parent != null) {
                        val parent1: ViewGroup = viewAds2.parent as ViewGroup
                        parent1.removeView(viewAds2)
                    }
                    containerView.llAdsCateFilter.addView(viewAds2)

                }
            }

        }
    }


    // View type ids returned by getItemViewType and checked in onCreateViewHolder.
    companion object {
        const val ITEM_TYPE_OTHER = 0
        const val ITEM_TYPE_BANNER_AD = 1
    }
}
