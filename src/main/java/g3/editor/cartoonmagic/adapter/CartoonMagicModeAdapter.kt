/*
 * Shows a row of blend-mode labels and highlights one of them. Each row's index picks both the
 * mode from LIST_MODE and its label from LIST_MODE_VIEW. Tapping a row plays a short bounce and
 * passes that mode and index to listener. The highlight moves only when setCurrentPosition is
 * called.
 */
package g3.editor.cartoonmagic.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.editor.R
import g3.editor.cartoonmagic.callback.IModeCartoonListener
import g3.editor.cartoonmagic.mode.PorterDuffXfermodeList

class CartoonMagicModeAdapter(private val context: Context) :
    RecyclerView.Adapter<CartoonModeHolder>() {

    /**
     * Index of the highlighted row; starting at 0 means the first entry, SRC_OVER shown as
     * Default, is selected until told otherwise.
     */
    private var currentPosition = 0
    var listener: IModeCartoonListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartoonModeHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_cartoon_mode_magic_view_layout,
            parent, false
        )
        return CartoonModeHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return PorterDuffXfermodeList.LIST_MODE.size
    }

    override fun onBindViewHolder(holder: CartoonModeHolder, position: Int) {
        // Both lists are read at the same index, so they must keep the same length and order.
        val mode = PorterDuffXfermodeList.LIST_MODE[position]
        val modeView = PorterDuffXfermodeList.LIST_MODE_VIEW[position]
        holder.txtTitle.text = modeView
        // Both branches set text colour and background, so a recycled row never keeps the
        // highlight of an earlier position.
        if (currentPosition == position) {
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.c_white))
            holder.txtTitle.background =
                (holder.txtTitle.resources.getDrawable(R.drawable.style_transfer_background_color_selected))
        } else {
            holder.txtTitle.setBackgroundColor(Color.parseColor("#00000000"))
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.c_8893CB))
        }

        holder.txtTitle.setOnClickListener { view ->
            scale(view)
            listener?.onSelectMode(mode, position)
        }
    }

    // Short press-bounce: shrink slightly, then return to full size
    fun scale(view: View) {

        // Alpha stays at 1 so only the size changes; the shrink and the return take 100 ms each,
        // 200 ms in all.
        view.animate().scaleX(0.95F).scaleY(0.95F).alpha(1F).setDuration(100)
            .withEndAction {

                view.animate().scaleX(1F).scaleY(1F).alpha(1F).setDuration(100)
                    .withEndAction { }
            }
    }


    /**
     * Rebinds the old and new rows so only they redraw; moving from 0 to 3 refreshes row 0 as
     * plain and row 3 as selected.
     */
    fun setCurrentPosition(position: Int) {
        this.notifyItemChanged(currentPosition)
        this.currentPosition = position
        this.notifyItemChanged(position)
    }
}
