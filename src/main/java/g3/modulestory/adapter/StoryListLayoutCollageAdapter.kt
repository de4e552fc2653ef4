/*
 * Builds each cell in code: a 54 dp wide frame of 16:9 portrait height, a centre-cropped thumbnail
 * and a 16 dp lock badge in the top-right corner. setData swaps in the list and its collage, and
 * setCurrentPosition moves the white frame; both redraw every cell. Taps go to the listener set
 * with setOnStoryPhotoListener, which receives onShowAds for locked layouts and onSelectPhoto for
 * the others.
 */
package g3.modulestory.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.modulestory.R
import g3.modulestory.utils.StoryUtils

/**
 * The other layouts of the collage being edited, in a row; the current one is framed and locked
 * ones carry a lock.
 */
class StoryListLayoutCollageAdapter(private val context: Context) :
    RecyclerView.Adapter<StoryListLayoutCollageAdapter.LayoutHolder>() {
    private var listData: ArrayList<DataPhotoObject> = ArrayList()
    private var photoObject: PhotoObject? = null
    private var currentPosition = 0
    private var listener: OnStoryPhotoListener? = null

    fun setData(list: ArrayList<DataPhotoObject>?, folderName: String, item: PhotoObject?) {
        // A null list becomes empty, so getItemCount is 0 and nothing is bound. folderName is not
        // kept.
        listData = list ?: ArrayList()
        photoObject = item
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    fun setOnStoryPhotoListener(callBack: OnStoryPhotoListener) {
        listener = callBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutHolder {
        val width = StoryUtils.convertDpToPixel(54f, context).toInt()
        val root = FrameLayout(context)
        // Height is width * 16 / 9 in integer pixels. For example, at a density of 2, 54 dp gives
        // 108 px wide and 192 px high.
        root.layoutParams = RecyclerView.LayoutParams(width, width * 16 / 9)
        val padding = StoryUtils.convertDpToPixel(3f, context).toInt()
        root.setPadding(padding, padding, padding, padding)
        val thumb = ImageView(context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(thumb, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val lock = ImageView(context)
        lock.setImageResource(R.drawable.ic_img_vip_1)
        val sizeLock = StoryUtils.convertDpToPixel(16f, context).toInt()
        root.addView(lock, FrameLayout.LayoutParams(sizeLock, sizeLock, Gravity.TOP or Gravity.END))
        return LayoutHolder(root, thumb, lock)
    }

    override fun onBindViewHolder(holder: LayoutHolder, position: Int) {
        val item = listData[position]
        // The frame is this background showing through the 3 dp padding around the thumbnail.
        holder.itemView.setBackgroundColor(if (position == currentPosition) Color.WHITE else Color.TRANSPARENT)
        holder.lock.visibility = if (StoryUtils.isLockStory(item)) View.VISIBLE else View.GONE
        Glide.with(context).load(StoryUtils.linkThumb(item)).into(holder.thumb)
        holder.itemView.setOnClickListener {
            // The position is read from the holder at tap time, so it follows later moves. With no
            // collage set, the tap does nothing.
            val pos = holder.adapterPosition
            val parent = photoObject ?: return@setOnClickListener
            // The lock is re-evaluated on each tap, so a premium change or video unlock since
            // binding takes effect before any redraw.
            if (StoryUtils.isLockStory(item)) {
                listener?.onShowAds(pos, item)
            } else {
                listener?.onSelectPhoto(pos, item, parent) {}
            }
        }
    }

    override fun getItemCount(): Int = listData.size

    class LayoutHolder(view: View, val thumb: ImageView, val lock: ImageView) : RecyclerView.ViewHolder(view)
}
