/*
 * Binds each FolderStickerName to a square icon loaded by Glide and tints the row whose name
 * matches namePlaying. A click resolves the holder's current position and calls the listener three
 * times in order: folderClick, then isLocked with whether the name is in the list read by
 * getListLocked, then scrollPosition. Both setters refresh every row with notifyDataSetChanged.
 */
package g3.crophoto.libsticker.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import g3.crophoto.libsticker.data.entities.FolderStickerName

/**
 * The folder title row: one icon per folder, the playing one highlighted. [folderLocked] is the Hawk
 * key of the names of the folders already open.
 */
class FolderStickerAdapter(
    private val listFolder: ArrayList<FolderStickerName>,
    private val folderLocked: String
) : RecyclerView.Adapter<FolderStickerAdapter.FolderHolder>() {
    private var listener: FolderAdapterListener? = null
    private var listUnlocked = arrayListOf<String>()
    private var namePlaying = ""

    fun setOnFolderClick(callback: FolderAdapterListener) {
        listener = callback
    }

    /** Re-reads the open folders. */
    fun getListLocked() {
        // A missing key yields an empty list, so every folder reports false to isLocked until the
        // key is written.
        listUnlocked = Hawk.get(folderLocked, arrayListOf())
        notifyDataSetChanged()
    }

    fun setItemPlayingPosition(nameFolder: String) {
        namePlaying = nameFolder
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder {
        // 48 dp in pixels, e.g. 144 at density 3.
        val size = (48 * parent.resources.displayMetrics.density).toInt()
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(size, size)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return FolderHolder(imageView)
    }

    override fun onBindViewHolder(holder: FolderHolder, position: Int) {
        val item = listFolder[position]
        val imageView = holder.itemView as ImageView
        Glide.with(imageView.context).load(item.icon).into(imageView)
        imageView.setBackgroundColor(if (item.nameFolder == namePlaying) Color.LTGRAY else Color.TRANSPARENT)
        imageView.setOnClickListener {
            // The position seen at bind time may be stale after the list changes, so the live
            // adapter position is read instead; NO_POSITION means the row is being removed, and
            // the click is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val name = listFolder[pos].nameFolder
            listener?.folderClick(pos, name)
            listener?.isLocked(listUnlocked.contains(name))
            listener?.scrollPosition(pos)
        }
    }

    override fun getItemCount(): Int {
        return listFolder.size
    }

    class FolderHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)

    interface FolderAdapterListener {
        fun folderClick(position: Int, nameFolder: String)
        // true when the folder is open (no ads needed)
        fun isLocked(isLocked: Boolean)
        fun scrollPosition(position: Int)
    }
}
