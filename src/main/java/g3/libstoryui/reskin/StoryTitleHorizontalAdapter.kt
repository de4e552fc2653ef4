/*
 * Builds each title row in code as a padded, centred TextView and binds it from the list last
 * passed to setData. Both setData and setCurrentPosition rebind every row through
 * notifyDataSetChanged, so the bold black style follows currentPosition and all other rows are
 * normal grey. A tap only calls the listener and never moves currentPosition; the owner has to
 * call setCurrentPosition for the highlight to change.
 */
package g3.libstoryui.reskin

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.libstoryui.network.PhotoObject
import g3.modulestory.utils.StoryUtils

/** The category names above the template pages; the current one is shown bold. */
class StoryTitleHorizontalAdapter(private val context: Context) :
    RecyclerView.Adapter<StoryTitleHorizontalAdapter.TitleHolder>() {

    /**
     * setData keeps the caller's list itself, so later changes to it show only after another
     * notify.
     */
    private var listData: List<PhotoObject> = ArrayList()
    private var currentPosition = 0
    private var listener: OnTitleSelectListener? = null

    fun setData(list: List<PhotoObject>) {
        listData = list
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    fun setOnTitleSelectListener(callBack: OnTitleSelectListener) {
        listener = callBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        val textView = TextView(context)
        // The vertical padding is half the horizontal: a value of 24 px gives 24 px left and right
        // and 12 px top and bottom.
        val padding = StoryUtils.convertDpToPixel(12f, context).toInt()
        textView.setPadding(padding, padding / 2, padding, padding / 2)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return TitleHolder(textView)
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        val item = listData[position]
        holder.textView.text = item.folderName
        val selected = position == currentPosition
        holder.textView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        holder.textView.setTextColor(if (selected) Color.BLACK else Color.GRAY)
        holder.textView.setOnClickListener {
            // adapterPosition is read when the tap happens, not when the row is bound, so it
            // follows later moves; for a row already removed it is NO_POSITION (-1).
            listener?.onSelectTitle(item, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = listData.size

    class TitleHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
