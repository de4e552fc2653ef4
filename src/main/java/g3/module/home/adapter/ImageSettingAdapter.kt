/*
 * Shows a list of image paths or addresses, each loaded by Glide into one tile, and reports the
 * tapped tile's index to onClick. The caller's list is held by reference, so later changes to it
 * show only after the adapter is notified.
 */
package g3.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.home.R

/**
 * The settings screen's row of recent photos; a tap reports the photo's position.
 */
class ImageSettingAdapter(
    private val mListImage: ArrayList<String>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_image_setting, parent, false)
        return ImageHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // There is only one view type, so holders from onCreateViewHolder always pass this check.
        if (holder is ImageHolder) {
            holder.container(position)
        }
    }

    override fun getItemCount() = mListImage.size

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bind sets a new listener, replacing the one from the holder's previous row, so a
         * recycled view reports its current position.
         */
        fun container(position: Int) {
            Glide.with(itemView.context)
                .load(mListImage[position])
                .into(itemView.findViewById<ImageView>(R.id.mgImgItemSetting))
            itemView.setOnClickListener {
                onClick(position)
            }
        }
    }
}
