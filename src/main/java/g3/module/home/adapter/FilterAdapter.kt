/*
 * Binds a list of feature tiles, each using the same item layout. Tile sizes are computed once per
 * adapter from the display width. Each bind picks a tile height from the model's title, loads its
 * image, and cycles the background through four drawables. It also sets the label and forwards
 * taps with the bound position to onClickItem.
 */
package g3.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.module.home.R
import g3.module.home.model.FilterModel
import g3.module.home.utils.HomeUtils

import kotlinx.android.extensions.LayoutContainer

class FilterAdapter(
    private val mListFilter: ArrayList<FilterModel>,
    var onClickItem:(Int) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Tile width is 27.77% of screen width: 1080 px gives 299.916, used as 299 once truncated.
     */
    val with: Double = ((HomeUtils().getDisplayMetrics().widthPixels) * 0.2777)

    /**
     * Width / 0.8 gives a 4:5 tile; from 299.916 this is 374 px.
     */
    val height = (with / 0.8).toInt()

    /**
     * Width / 0.5625 gives a 9:16 tile; from 299.916 this is 533 px.
     */
    val height2 =  (with / 0.5625).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_list, parent, false)
        return FilterHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if(holder is FilterHolder) {
            holder.container(
                position
            )
        }
    }

    override fun getItemCount() = mListFilter.size

    /**
     * Inner, so it can read the adapter's list, sizes and click callback.
     */
    inner class FilterHolder(itemView: View): RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        private val mListBackground = listOf(
            R.drawable.mg_round_item_list,
            R.drawable.mg_round_item_list_one,
            R.drawable.mg_round_item_list_two,
            R.drawable.mg_round_item_list_three)


        fun container(position: Int) {
            // The resize runs on the calling thread, before the binding below.
            run {
                // Only STORY and COLLAGE get the taller height2, and every other listed title gets
                // height. A title outside this list skips the resize, so a recycled view keeps the
                // size from its previous binding.
                when(mListFilter[position].title) {
                    "BACKGROUND_COLOR" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }
                    "BACKGROUND_EMOJI" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }

                    "PIP" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }

                    "SKY" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }

                    "MAGIC" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }

                    "STORY" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height2
                        )
                    }

                    "BACKGROUND_GRADIENT" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }

                    "BACKGROUND_CHANGER" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }

                    "COLLAGE" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height2
                        )
                    }

                    "FILTER" -> {
                        HomeUtils().resizeViewByPixel(
                            containerView?.findViewById(R.id.mgLayoutViewFilter)!!,
                            width = with.toInt(),
                            height = height
                        )
                    }
                }
            }


                // The !! calls throw if the item layout lacks any of these view IDs.
                HomeUtils().setImage(
                    containerView?.findViewById(R.id.mgImgLoad)!!,
                    mListFilter[position].mList
                )

                // Backgrounds repeat every four items: position 5 uses index 1.
                itemView.setBackground(itemView.context.getDrawable(mListBackground[position % mListBackground.size]))
                containerView?.findViewById<TextView>(R.id.mgTvTileFuntion)!!.text =
                    mListFilter[position].name

                // The listener is replaced on every bind, so it reports the position from the
                // latest binding.
                itemView.setOnClickListener {
                    onClickItem(position)
                }
            }
        }
}
