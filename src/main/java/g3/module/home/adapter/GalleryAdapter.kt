/*
 * Shows gallery images in square cells, each a third of the screen width, loaded through Glide. A
 * long press on any cell turns on a selection mode shared by the adapter. That press marks the
 * item, reports it through onLOngClick and rebinds every cell so pick markers appear. While the
 * mode is off, binding clears each item's selection flag. updateViewLongClick only resets the
 * flag, so cells keep their markers until they are rebound.
 */
package g3.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import g3.module.home.R
import g3.module.home.model.GalleryModel
import g3.module.home.utils.HomeUtils

import kotlinx.android.extensions.LayoutContainer

class GalleryAdapter(
    private val mListImage:ArrayList<GalleryModel>,
    var onClick:(String, Int) -> Unit,
    var onLOngClick:(Boolean, Int, String) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by all holders; true means selection mode is on and every cell shows its pick marker.
     */
    var mSelectKeyLongClick:Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_image_gallery, parent, false)
        return GalleryHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Skips RecyclerView's no-position value of -1.
        if(position != -1) {
            val model = mListImage[position]

            if (holder is GalleryHolder) {
                holder.container(
                    model,
                    position
                )
            }
        }
    }

    override fun getItemCount() =mListImage.size

    fun updateViewLongClick() {
        mSelectKeyLongClick = false
    }

    inner class GalleryHolder(itemView: View): RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun container(item: GalleryModel, position: Int) {
            // Square cell: a 1080 px wide screen gives 360 x 360 px.
            HomeUtils().resizeViewByPixel(containerView?.findViewById(R.id.mgImgLoadGallery)!!,  HomeUtils().getDisplayMetrics().widthPixels/3, HomeUtils().getDisplayMetrics().widthPixels/3)
            Glide
                .with(itemView.context)
                .load(mListImage[position].mPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(containerView?.findViewById<ImageView>(R.id.mgImgLoadGallery)!!)

           // Listeners are set again on every bind, so they capture the current item and position.
           onListener(item, position)

            if(mSelectKeyLongClick) {
                itemView.findViewById<ImageView>(R.id.mgImagePick).visibility = View.VISIBLE
            } else {
                // Leaving selection mode drops earlier picks once a cell is rebound.
                item.mSelectItemClick = false
                containerView?.findViewById<ImageView>(R.id.mgImagePick)!!.visibility = View.GONE
            }

            // The marker icon depends only on the item's flag; visibility was set above from the
            // adapter-wide mode.
            if(item.mSelectItemClick) {
                Glide
                    .with(itemView.context)
                    .load(R.drawable.ic_pick_1)
                    .into(containerView?.findViewById<ImageView>(R.id.mgImagePick)!!)
            } else {
                Glide
                    .with(itemView.context)
                    .load(R.drawable.ic_no_pick_gallery_image)
                    .into(containerView?.findViewById<ImageView>(R.id.mgImagePick)!!)
            }
        }

        private fun onListener(item: GalleryModel, position: Int) {
            itemView.setOnClickListener {
                 onClick(mListImage[position].mPath, position)
            }

            itemView.setOnLongClickListener{
                // Only the long press that starts selection mode changes anything; later long
                // presses are consumed without effect.
                if(!mSelectKeyLongClick){
                    item.mSelectItemClick = true

                    mSelectKeyLongClick = true
                    onLOngClick(true, position,mListImage[position].mPath)
                    // Rebinding all cells makes the markers visible everywhere, not only on the
                    // pressed cell.
                    notifyDataSetChanged()
                }

                // Returning true consumes the long press, so the view does not also deliver a
                // click on release.
                true
            }
        }
    }
}
