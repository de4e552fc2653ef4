/*
 * Builds one category page in code: an ad FrameLayout above a two-column RecyclerView driven by
 * StoryListPhotoAdapter. addListPhoto stores the category and pushes it to the adapter if the view
 * exists, so it may come before or after onCreateView. Taps go through OnStoryPhotoListener,
 * either to the home listener or, for a locked template, to an EventBus event.
 */
package g3.libstoryui.reskin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.libstoryui.callback.IStoryHomeContentListener
import g3.libstoryui.network.DataPhotoObject
import g3.libstoryui.network.PhotoObject
import g3.modulestory.R
import g3.modulestory.callback.KeyAds
import g3.modulestory.callback.StoryEventShowUnlock
import g3.modulestory.utils.StoryUtils
import org.greenrobot.eventbus.EventBus

/**
 * One page of the template browser: the templates of one category in two columns, with the ad
 * view on top for free users. A locked template asks for the unlock dialog instead of opening.
 */
class ItemStoryTemplateFragment : Fragment() {
    /**
     * Outlives the view, so a category given earlier is applied again in onCreateView.
     */
    private var photoObject: PhotoObject? = null
    /**
     * Null until setCallBackHome is called; taps before then are dropped.
     */
    private var callbackHome: IStoryHomeContentListener? = null
    private var adapter: StoryListPhotoAdapter? = null
    /**
     * Set only while the view exists; addView does nothing when it is null.
     */
    private var layoutAds: FrameLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val ads = FrameLayout(context)
        root.addView(ads, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layoutAds = ads
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val storyAdapter = StoryListPhotoAdapter(context)
        storyAdapter.setOnStoryPhotoListener(object : OnStoryPhotoListener {
            override fun onSelectPhoto(position: Int, dataObject: DataPhotoObject, photoObject: PhotoObject, afterClick: () -> Unit) {
                callbackHome?.onSelect(position, dataObject, photoObject, afterClick)
            }

            override fun onShowAds(position: Int, item: DataPhotoObject) {
                // Locked templates never reach the home listener. The unlock request is posted on
                // the default EventBus with this title and KEY_STORY.
                val title = resources.getString(R.string.txt_story_old)
                EventBus.getDefault().post(StoryEventShowUnlock(title, KeyAds.KEY_STORY))
            }

            override fun onSelectShowAll(listPhotoStory: List<DataPhotoObject>, folderName: String, photoObject: PhotoObject) {
                callbackHome?.onSelectShowAll(listPhotoStory, folderName, photoObject)
            }
        })
        recyclerView.adapter = storyAdapter
        adapter = storyAdapter
        // Height 0 with weight 1 lets the list take all the height the ad container leaves.
        root.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // Replays a category that was handed over before this view existed.
        photoObject?.let { storyAdapter.setData(it) }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are gone, so these references are dropped. Later calls to addListPhoto only
        // store the category, and addView returns early.
        adapter = null
        layoutAds = null
    }

    fun setCallBackHome(callBack: IStoryHomeContentListener) {
        callbackHome = callBack
    }

    fun addListPhoto(item: PhotoObject) {
        photoObject = item
        adapter?.setData(item)
    }

    /** Shows the first ad view on this page (a view moves here from the page it was on). */
    fun addView(viewAds1: LinearLayout, viewAds2: LinearLayout) {
        val container = layoutAds ?: return
        (viewAds1.parent as? ViewGroup)?.removeView(viewAds1)
        container.removeAllViews()
        container.addView(viewAds1)
    }

    fun getCurrentAdapter(): RecyclerView.Adapter<*>? = adapter

    companion object {
        fun newInstance(): ItemStoryTemplateFragment = ItemStoryTemplateFragment()
    }
}

/** The templates of one category: previews at 9:16, a lock on those still locked. */
class StoryListPhotoAdapter(private val context: Context) :
    RecyclerView.Adapter<StoryListPhotoAdapter.PhotoHolder>() {
    private var photoObject: PhotoObject? = null
    private var listener: OnStoryPhotoListener? = null

    fun setData(item: PhotoObject) {
        photoObject = item
        notifyDataSetChanged()
    }

    fun setOnStoryPhotoListener(callBack: OnStoryPhotoListener) {
        listener = callBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        // Each tile is half the list's width, with the height at 16:9 by integer division: a 1080
        // px list gives 540 by 960 tiles. If the list has no width yet (0), the height is
        // WRAP_CONTENT.
        val width = parent.width / 2
        val root = FrameLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (width > 0) (width * 16 / 9) else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val padding = StoryUtils.convertDpToPixel(4f, context).toInt()
        root.setPadding(padding, padding, padding, padding)
        val thumb = ImageView(context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(thumb, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val lock = ImageView(context)
        lock.setImageResource(R.drawable.ic_img_vip_1)
        val sizeLock = StoryUtils.convertDpToPixel(24f, context).toInt()
        root.addView(lock, FrameLayout.LayoutParams(sizeLock, sizeLock, Gravity.TOP or Gravity.END))
        return PhotoHolder(root, thumb, lock)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val parent = photoObject ?: return
        // position is always below getItemCount, which is the size of this same list.
        val item = parent.listDataPhoto!![position]
        val locked = StoryUtils.isLockStory(item)
        // Set on every bind because holders are reused for other templates.
        holder.lock.visibility = if (locked) View.VISIBLE else View.GONE
        Glide.with(context).load(StoryUtils.linkThumb(item)).into(holder.thumb)
        holder.itemView.setOnClickListener {
            // Read at tap time because the holder may have moved since binding; it is -1
            // (NO_POSITION) once the item has left the adapter.
            val pos = holder.adapterPosition
            // Checked again at tap time, so a template unlocked after binding opens without a
            // rebind.
            if (StoryUtils.isLockStory(item)) {
                listener?.onShowAds(pos, item)
            } else {
                listener?.onSelectPhoto(pos, item, parent) {}
            }
        }
    }

    /**
     * Returns 0 until setData is called, or when the category has no list.
     */
    override fun getItemCount(): Int = photoObject?.listDataPhoto?.size ?: 0

    class PhotoHolder(view: View, val thumb: ImageView, val lock: ImageView) : RecyclerView.ViewHolder(view)
}
