/*
 * Lists the folder titles from CartoonCacheData.styleObject.listFolder, shows the Vietnamese or
 * English name based on the device language, and draws the title at currentPosition in bold.
 * Tapping a title sends its position, plus a start index looked up in listPositionInListStyle, to
 * the listener. setCurrentPosition redraws only the old and new selected rows.
 * setPositionInListStyle replaces the whole mapping and redraws every row.
 */
package g3.module.cartoonmodule.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.module.cartoonmodule.R
import g3.module.cartoonmodule.data.CartoonCacheData
import java.util.Locale

class CartoonTitleStyleAdapter(private val context: Context) : RecyclerView.Adapter<CartoonTileStyleHolder>() {
	private var currentPosition = 0// vị trí đang được chọn
    private var listPositionInListStyle = mutableListOf<Int>()
	var listener: OnTitleStyleListener? = null

	/**
	 * Compares the default locale's language code with "vi", ignoring case.
	 */
	fun isLocaleVn(): Boolean {
		Locale.getDefault().apply {
			return language.equals("vi", true)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonTileStyleHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_cartoon_title_style_magic, parent, false)
		return CartoonTileStyleHolder(view)
	}

	override fun getItemCount(): Int {
		// The !! throws a NullPointerException if listFolder is null, so the style data must be
		// loaded before the list is shown.
		return CartoonCacheData.styleObject.listFolder?.size!!
	}

	override fun onBindViewHolder(holder: CartoonTileStyleHolder, position: Int) {
        val obj = CartoonCacheData.styleObject.listFolder?.get(position)
		if (isLocaleVn()) {
			holder.txtTitle.text = obj?.name_vi
		} else
			holder.txtTitle.text = obj?.name_en

		if (currentPosition == position) {
			holder.txtTitle.apply {
				setTextColor(ContextCompat.getColor(context, R.color.c_item_style_transfer_selected))
				// setTextAppearance must run before setTypeface, or the appearance would reset the
				// bold or normal weight.
				setTextAppearance(context, R.style.Segoe_Regular)
				setTypeface(typeface, Typeface.BOLD)//set style thanh đậm
			}
			holder.titleItem.isSelected = true
		} else {
			holder.txtTitle.apply {
				setTextColor(ContextCompat.getColor(context, R.color.c_item_style_transfer_normal))
				setTextAppearance(context, R.style.Segoe_Regular)
				setTypeface(typeface, Typeface.NORMAL)//set style thanh thường
			}
			holder.titleItem.isSelected = false
		}
		holder.titleItem.setOnClickListener {
            // If the mapping is empty, the index is 0. Otherwise the mapping needs an entry for
            // every folder position. For example, with the mapping [0, 5, 12], tapping position 2
            // reports (2, 12).
            val index = if(listPositionInListStyle.size == 0) 0 else listPositionInListStyle[position]
            listener?.onSelectTitle(position, index)
		}
	}

	fun setCurrentPosition(position: Int){
		// The old row is notified before currentPosition is overwritten, so that row loses its
		// highlight when it is redrawn.
		notifyItemChanged(currentPosition)
		currentPosition = position
		notifyItemChanged(currentPosition)
	}

	fun setPositionInListStyle (_listPositionInListStyle: MutableList<Int>) {
        this.listPositionInListStyle.clear()
        this.listPositionInListStyle.addAll(_listPositionInListStyle)
        notifyDataSetChanged()
	}
}
