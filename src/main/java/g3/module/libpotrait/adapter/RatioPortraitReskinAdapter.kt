/*
 * Lists aspect-ratio options in a RecyclerView and draws the one at currentPosition with its
 * selected image and text colour. Tapping a tile only reports the ratio and its position through
 * onItemClick. The highlight moves when the caller passes a position to setItemPlayingPosition,
 * which rebinds the old and new tiles.
 */
package g3.module.libpotrait.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.RatioImage
import java.util.ArrayList
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ratio_portrait.*

class RatioPortraitReskinAdapter(
    private val listRatio: ArrayList<RatioImage>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition = -1
    var onItemClick: ((item: RatioImage, position: Int) -> Unit)? = null
    // Highlighted position; -1 means no tile is highlighted, which holds until
    // setItemPlayingPosition is first called.
    private var currentPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolderFollow =
            LayoutInflater.from(parent.context).inflate(R.layout.item_ratio_portrait, parent, false)
        return RatioViewHolder(viewHolderFollow)
    }

    override fun getItemCount(): Int {
        return listRatio.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ratio = listRatio[position]
        (holder as RatioViewHolder).bind(ratio, position)
    }

    fun setItemPlayingPosition(position: Int) {
        // Updating old as well as new positions
        val oldBgPosition = mItemPlayingPosition
        mItemPlayingPosition = position

        // Both -1 checks skip the rebind when nothing was highlighted yet, since -1 is not a valid
        // item position.
        if (oldBgPosition != -1)
            notifyItemChanged(oldBgPosition)
        if (currentPosition != -1) notifyItemChanged(currentPosition)
        currentPosition = position
        notifyItemChanged(mItemPlayingPosition)

    }

    inner class RatioViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View?
            get() = itemView

        init {
            // adapterPosition is read at tap time rather than at bind, so the reported item
            // follows later inserts or moves.
            itemView.setOnClickListener {
                onItemClick?.let { it1 ->
                    it1(listRatio[adapterPosition], adapterPosition)
                }
            }
        }

        fun bind(
            item: RatioImage, position: Int,

            ) {

            txtTitlePortrairRatio.text = item.title

            // Both branches set the image and the text colour because a recycled holder may still
            // carry the look of another position.
            if (position == currentPosition) {
                imgRatio.setImageResource(item.backgroundSelect)
                txtTitlePortrairRatio.setTextColor(itemView.context.resources.getColor(R.color.color_85919B))

            } else {
                txtTitlePortrairRatio.setTextColor(itemView.context.resources.getColor(R.color.c_B97AE7))
                imgRatio.setImageResource(item.background)
            }
        }

    }
}
