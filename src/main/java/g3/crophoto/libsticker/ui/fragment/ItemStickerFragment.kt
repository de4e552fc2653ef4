package g3.crophoto.libsticker.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.crophoto.libsticker.data.entities.IconImage
import g3.crophoto.libsticker.ui.view.StickerViewV2

/**
 * One folder's pictures, four to a row; a tap hands the picture to the picker's listener. A locked
 * folder is covered by the picker's own ads view.
 */
class ItemStickerFragment : Fragment() {
    private var stickerView: StickerViewV2? = null
    private val listImage = ArrayList<IconImage>()
    private val adapter = ImageAdapter()

    fun addListIconSticker(list: ArrayList<IconImage>) {
        listImage.clear()
        listImage.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /** Shows the pictures again after their folder was unlocked. */
    fun setLisLocked() {
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 4)
        recyclerView.adapter = adapter
        return recyclerView
    }

    // The picker calls this itself when its page is left: the pictures are let go.
    override fun onDestroy() {
        super.onDestroy()
        listImage.clear()
        adapter.notifyDataSetChanged()
    }

    private inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = parent.resources.displayMetrics.widthPixels / 4
            val imageView = ImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(size, size)
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            val url = listImage[position].url
            Glide.with(imageView.context).load(url).into(imageView)
            imageView.setOnClickListener {
                Glide.with(imageView.context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        stickerView?.stickerListener?.onSetSticker(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            }
        }

        override fun getItemCount(): Int {
            return listImage.size
        }
    }

    companion object {
        // folderLocked: the Hawk key of the open folders, which the picker itself checks.
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(stickerView: StickerViewV2, folderLocked: String): ItemStickerFragment {
            val fragment = ItemStickerFragment()
            fragment.stickerView = stickerView
            return fragment
        }
    }
}
