/*
 * Shows a horizontal row of colour swatches from TextOnConstant.COLLAGE_COLOR_BKG and reports a
 * tapped colour through onClickColor. Each swatch is tinted from its hex string and sized so about
 * eleven and a half fit across the screen. A tick is drawn only where the stored position and the
 * current colour both match. A tap sets the current colour, which rebinds every row, then invokes
 * the callback, then refreshes the old and new positions.
 */
package g3.module.libstickermagic.adapter.texton

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.module.libstickermagic.R
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.apputils.TextOnConstant

import kotlinx.android.extensions.LayoutContainer

class ColorAdapter(val onClickColor: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as white, paired with position 0, so the first swatch shows the tick only if its
     * colour is white.
     */
    private var mCurrentColor: Int = Color.WHITE
    var mWidthItem = 0
    private var checkColorPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // screen width minus 20dp, split into 11.5 item widths
        mWidthItem =
            ((StickerAppUtils().getDisplayMetrics().widthPixels - StickerAppUtils().dpToPx(
                20f,
                parent.context
            )) / 11.5f).toInt()
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mg_text_on_layout_edit_text_item_color, parent, false)
        return ColorHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ColorHolder).containerColor(position)
    }

    override fun getItemCount(): Int {
        return TextOnConstant.COLLAGE_COLOR_BKG.size
    }

    inner class ColorHolder(private val view: View) : RecyclerView.ViewHolder(
        view
    ), LayoutContainer {
        override val containerView: View?
            get() = view
        fun containerColor(position: Int) {
            // Entries are stored without the leading '#'; Color.parseColor throws
            // IllegalArgumentException for a malformed string.
            val color = "#" + TextOnConstant.COLLAGE_COLOR_BKG[position]
            val convertColor = Color.parseColor(color)
            containerView?.findViewById<View>(R.id.toCustomTextLayoutColorItemView)?.background?.setColorFilter(
                PorterDuffColorFilter(
                    Color.parseColor(
                        color
                    ), PorterDuff.Mode.SRC_OVER
                )
            )
            containerView?.findViewById<View>(R.id.toCustomTextLayoutColorItemViewSelected)?.background?.setColorFilter(
                PorterDuffColorFilter(
                    Color.parseColor(
                        color
                    ), PorterDuff.Mode.SRC_OVER
                )
            )
            StickerAppUtils().resizeViewWidthByPixel(containerView!!.findViewById(R.id.toCustomTextLayoutColorLayoutItem), mWidthItem)
            // Both tests are needed: setCurrentColor alone with a colour that is not at
            // checkColorPosition leaves no swatch ticked.
            if (position == checkColorPosition && mCurrentColor == convertColor) {
                containerView?.findViewById<RelativeLayout>(R.id.toCustomTextLayoutColorItemLayoutSelected)?.visibility =
                    View.VISIBLE
            } else {
                containerView?.findViewById<RelativeLayout>(R.id.toCustomTextLayoutColorItemLayoutSelected)?.visibility =
                    View.GONE
            }
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                containerView!!.findViewById(R.id.toCustomTextLayoutColorItemRoot),
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: android.view.MotionEvent?) {
                        // The colour is stored before the rows refresh, so the tick test sees the
                        // new value.
                        setCurrentColor(convertColor)
                        onClickColor.invoke(convertColor)
                        notifyItemColor(position)
                    }
                }
            )
        }
    }

    /**
     * Can be called from outside to sync the selection; it rebinds every row.
     */
    fun setCurrentColor(color: Int) {
        mCurrentColor = color
        notifyDataSetChanged()
    }

    /**
     * The old index is notified before it is overwritten so its tick is cleared, then the new row
     * is redrawn with the tick.
     */
    fun notifyItemColor(position: Int) {
        notifyItemChanged(checkColorPosition)
        checkColorPosition = position
        notifyItemChanged(position)
    }
}
