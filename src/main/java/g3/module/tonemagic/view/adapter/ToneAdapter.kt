/*
 * A RecyclerView adapter over drawable resource ids that shows a row of tone thumbnails. Position
 * 0 is always drawn as a "none" tile, whatever its id is. Binding loads each thumbnail with Glide
 * and makes it a square sized from the screen width. A tap decodes that item's resource into a
 * bitmap and passes it with its position to onItemClick, and position 0 passes null instead.
 * mItemPlayingPosition holds the highlighted row, and checkBgPosition moves it and rebinds the old
 * and new rows.
 */
package g3.module.tonemagic.view.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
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
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.tonemagic.R

import kotlinx.android.extensions.LayoutContainer

class ToneAdapter(
    private val listTone: ArrayList<Int>,
    internal val onItemClick: (Bitmap?, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the "none" tile is highlighted before any tap.
     */
    private var mItemPlayingPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_data_tone, parent, false)
        return ToneHolder(inflatedView)
    }

    override fun getItemCount(): Int = listTone.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fontData = listTone[position]
        if (holder is ToneHolder) {
            holder.containerTone(fontData, position)
        }
    }

    /**
     * Rebinding both rows turns the old highlight off and the new one on. If the same row is
     * tapped again, it is just rebound twice.
     */
    fun checkBgPosition(position: Int) {
        val oldPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class ToneHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerTone(item: Int, position: Int) {
            // The first item's resource id is never loaded or used.
            if (position == 0) {
                containerView!!.findViewById<RelativeLayout>(R.id.rlViewDefault).visibility =
                    View.VISIBLE
                containerView!!.findViewById<RoundedImageView>(R.id.imgToneData).visibility =
                    View.GONE
                updateSizeView(containerView!!.findViewById(R.id.rlViewDefault))

                // A null bitmap tells the owner to remove the overlay.
                itemView.setOnClickListener { onItemClick(null, position) }
            } else {
                containerView!!.findViewById<RelativeLayout>(R.id.rlViewDefault).visibility =
                    View.GONE
                containerView!!.findViewById<RoundedImageView>(R.id.imgToneData).visibility =
                    View.VISIBLE
                Glide.with(itemView.context)
                    .load(item)
                    .into(containerView!!.findViewById<ImageView>(R.id.imgToneData))
                updateSizeView(containerView!!.findViewById(R.id.imgToneData))

                listener(item, position)
            }
            if (position == mItemPlayingPosition) {
                // A selected "none" tile gets its own background and no check mark, while a
                // selected tone shows the viewToneSelect mark.
                if (position == 0) {
                    containerView!!.findViewById<ImageView>(R.id.viewToneSelect).visibility =
                        View.GONE
                    containerView!!.findViewById<RelativeLayout>(R.id.rlViewDefault)
                        .setBackgroundResource(R.drawable.custom_radius_10_portrait_none__tone)
                } else {
                    containerView!!.findViewById<ImageView>(R.id.viewToneSelect).visibility =
                        View.VISIBLE
                    containerView!!.findViewById<RelativeLayout>(R.id.rlViewDefault)
                        .setBackgroundResource(R.drawable.custom_radius_10_un_select)
                }
            } else {
                // Holders are recycled, so unselected rows must reset both the background and the
                // mark, or they could keep a previous row's highlight.
                containerView!!.findViewById<RelativeLayout>(R.id.rlViewDefault)
                    .setBackgroundResource(R.drawable.custom_radius_10_un_select)
                containerView!!.findViewById<ImageView>(R.id.viewToneSelect).visibility = View.GONE
            }
        }

        private fun listener(res: Int, position: Int) {
            itemView.setOnClickListener {
                // Decoding is asynchronous, so onItemClick fires only after Glide delivers the
                // bitmap. The position used is the one captured at bind time.
                readBitmap(
                    itemView.context, res
                ) { onItemClick(it, position) }
            }
        }


        private fun updateSizeView(view: View) {
            val displayMetrics = DisplayMetrics()
            (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            // The side is 11.111% of the screen width, so a 1080 px screen gives 1080 × 11.111 /
            // 100 = 119.9988, which truncates to 119 px. The next line copies it to the height to
            // keep the tile square.
            val width = (displayMetrics.widthPixels * 11.111 / 100).toInt()
            layoutParams.width = width
            layoutParams.height = width / 1

        }
    }

    /**
     * Generic over any source Glide can load; here it gets resource ids. Only onResourceReady is
     * overridden, so if a load fails, loadBitmapSuccess is never called and the tap has no effect.
     */
    fun <T> readBitmap(context: Context, srcData: T, loadBitmapSuccess: (bitmap: Bitmap?) -> Unit) {
        Glide.with(context)
            .asBitmap()
            .load(srcData)
            .priority(Priority.IMMEDIATE).into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    loadBitmapSuccess(resource)
                }

                // The bitmap is handed straight to the callback and not kept here, so there is
                // nothing to clear.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
