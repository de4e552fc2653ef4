/*
 * Shows a list of ratio choices in a RecyclerView and marks one as selected by swapping its image
 * and title color. setItemPlayingPosition moves the selection and refreshes the old and new rows,
 * and clicks are reported through onItemClick.
 */
package g3.module.mirror.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.mirror.R
import g3.module.mirror.bean.RatioImage
import kotlinx.android.extensions.LayoutContainer

open class RatioReskinAdapterMirror(private val listRatio: ArrayList<RatioImage>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the ratio and its adapter position, both read when the click happens.
     */
    var onItemClick: ((RatioImage, Position: Int) -> Unit)? = null

    val data: ArrayList<RatioImage>
        get() = listRatio

    private var mItemPlayingPosition = -1

    private var currentPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return RatioViewHolderMirror(layoutInflater.inflate(R.layout.item_ratio_mirror, parent, false))
    }

    override fun getItemCount(): Int {
        return listRatio.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listRatio[position]
        (holder as RatioViewHolderMirror).bind(item, position)
    }

    /**
     * Both trackers hold the same index, so the previous row is refreshed before the new one;
     * going from 1 to 4 notifies rows 1, 1 and 4.
     */
    fun setItemPlayingPosition(position: Int) {
        val lastItemPlayingPosition: Int = this.mItemPlayingPosition
        this.mItemPlayingPosition = position
        if (lastItemPlayingPosition != -1) {
            notifyItemChanged(lastItemPlayingPosition)
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition)
        }
        currentPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class RatioViewHolderMirror(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        /**
         * The listener is set once per holder and reads adapterPosition at click time, so a
         * recycled holder reports the row it currently shows.
         */
        init {
            itemView.setOnClickListener {
                onItemClick?.invoke(listRatio[adapterPosition], adapterPosition)
            }
        }

        override val containerView: View?
            get() = itemView

        private val imgRatio: ImageView? = itemView.findViewById(R.id.imgRatio)
        private val txtTitle: TextView? = itemView.findViewById(R.id.txtTitle)

        fun bind(item: RatioImage, position: Int) {
            txtTitle?.text = item.title
            imgRatio?.let {
                // The selected row shows item.background with the selected color, and every other
                // row shows item.backgroundSelect with the normal color; both branches set every
                // value so recycled holders drop their old state.
                if (position == currentPosition) {
                    imgRatio?.setImageResource(item.background)
                    txtTitle?.setTextColor(itemView.context.resources.getColor(R.color.mirror_c_item_selected))
                } else {
                    imgRatio?.setImageResource(item.backgroundSelect)
                    txtTitle?.setTextColor(itemView.context.resources.getColor(R.color.mirror_c_item_normal))
                }
            }
        }
    }
}
