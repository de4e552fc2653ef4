/*
 * Lists DataAllFrame thumbnails with single selection. Each bind reports the item's nameFolder
 * through updatePosition, sizes and loads the thumbnail, and shows a category marker, a selection
 * highlight and a lock icon. A click on a locked item goes to showAdsType. Otherwise the first tap
 * on an item selects it and calls onClickItem, and a tap on the item already selected calls
 * openDetail. The only state between binds is positionSelect, which is -1 until something is
 * picked.
 */
package g3.module.creativeframemagic.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

import g3.module.creativeframemagic.R
import g3.module.creativeframemagic.data.entities.creativeframe.DataAllFrame
import g3.module.creativeframemagic.data.entities.creativeframe.ListPhotoFrameMagic
import g3.module.creativeframemagic.ui.utils.ConstantCreativeFrame
import g3.module.dialogmagic.unlock.TimeAdsManage

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_data_frame_magic.view.*

class FrameAllDataAdapter(
    private var listDataFrame: ArrayList<DataAllFrame>,
    private val onClickItem: (DataAllFrame, Int) -> Unit,
    private val updatePosition: (String) -> Unit,
    private val openDetail: () -> Unit,
    private val showAdsType: (DataAllFrame, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    // Holds the selected adapter position; -1 means no selection.
    private var positionSelect = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_data_frame_magic, parent, false)
        return FrameDataHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FrameDataHolder) {
            holder.container(position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItemCate(position: Int) {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listDataFrame.size
    }

    inner class FrameDataHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer {
        fun container(position: Int){
            val index = listDataFrame.get(position).index
            // Runs on every bind, including scrolling and notify calls, so the callback gets
            // folder names in bind order and not only on user action.
            updatePosition(listDataFrame.get(position).nameFolder)
            val link = listDataFrame.get(position).linkThumb
            val requestBuilder: RequestBuilder<Drawable> =
                Glide.with(containerView.context).load(link)
            requestBuilder.into(containerView.imgItemData)
            updateSizeView(containerView.imgItemData)
            // The category marker appears only on items whose index is exactly 1.
            if (listDataFrame.get(position).index == 1) {
                containerView.viewCateMagic.visibility = View.VISIBLE
            } else {
                containerView.viewCateMagic.visibility = View.GONE
            }
            if (position == positionSelect) {
                containerView.rlViewSelectFilter.visibility = View.VISIBLE
            } else {
                containerView.rlViewSelectFilter.visibility = View.GONE
            }
            checkTypeAds(listDataFrame.get(position), position)
            // The lock test here uses the item's own index, not the adapter position. With
            // size_free 5, index 5 opens and index 6 asks for an ad.
            containerView.setOnClickListener {
                if (!ConstantCreativeFrame.isPremium()) {
                    val nameFolder = listDataFrame.get(position).itemFrame.folder
                    if (!isCacheVideo(nameFolder)) {
                        if (!ConstantCreativeFrame.isUnLockAds()) {
                            if (listDataFrame.get(position).index > listDataFrame.get(position).itemFrame.size_free) {
                                showAdsType(listDataFrame.get(position),position)
                                return@setOnClickListener
                            }
                        }
                    }
                }
                // A second tap on the highlighted item opens the detail. Any other item is
                // selected first, so the highlight moves before onClickItem runs.
                if (position == positionSelect) {
                    openDetail()
                } else {
                    setPositionSelect(position)
                    onClickItem(listDataFrame.get(position),position)
                }
            }

        }

        /**
         * Uses the same conditions as the click test, so the lock icon is visible exactly when a
         * tap would ask for an ad.
         */
        private fun checkTypeAds(item: DataAllFrame, position: Int) {
            if (ConstantCreativeFrame.isUnLockAds()) {
                containerView.imgVipStart.visibility = View.GONE
            } else {
                if (ConstantCreativeFrame.isPremium()) {
                    containerView.imgVipStart.visibility = View.GONE
                } else {
                    if (item.index > item.itemFrame.size_free) {
                        val nameFolder = item.itemFrame.folder
                        if (!isCacheVideo(nameFolder)) {
                            containerView.imgVipStart.visibility = View.VISIBLE
                        } else {
                            containerView.imgVipStart.visibility = View.GONE
                        }
                    } else {
                        containerView.imgVipStart.visibility = View.GONE
                    }
                }
            }
        }
        private fun isCacheVideo(nameFolder: String): Boolean {
            return TimeAdsManage.getInstance().hasCate(nameFolder)
        }
        /**
         * On a 1080 px screen the width is 1080 × 11.111 / 100 ≈ 119.999, so 119 px. The height is
         * 119 / 0.8 = 148.75, so 148 px. The context must be an Activity for the cast to succeed.
         */
        private fun updateSizeView(view: View){
            val displayMetrics = DisplayMetrics()
            (containerView.context as Activity).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics)
            val widtDevice = displayMetrics.widthPixels
            val sizeHeight: Double = widtDevice * 11.111 / 100
            val width = sizeHeight.toInt()
            view.layoutParams.width = width
            view.layoutParams.height = (width / 0.8).toInt()
        }

        private fun updateTitle(item: ListPhotoFrameMagic) {
            val isVN = Locale.getDefault().language == "vi"
        }

    }

    // Refreshes both the old row and the new row, so only one row keeps the highlight.
    fun setPositionSelect(position: Int) {
        val oldPosition = positionSelect
        positionSelect = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(positionSelect)
    }

}
