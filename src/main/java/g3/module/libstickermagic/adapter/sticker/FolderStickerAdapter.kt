/*
 * Shows a row of sticker folder icons in a RecyclerView and reports clicks through
 * FolderStickerAdapterListener with the position and the folder's name_en. Positions 0 and 1
 * always show fixed drawables, and every other position loads item.urlIcon. One position,
 * checkColorPosition (2 at first), shows a highlight view. Both setters that change shared state
 * call notifyDataSetChanged so every row rebinds.
 */
package g3.module.libstickermagic.adapter.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import g3.module.libstickermagic.R
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.libstickermagic.entities.sticker.FolderStickerModel

import kotlinx.android.extensions.LayoutContainer

class FolderStickerAdapter(private val mListFolder: ArrayList<FolderStickerModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isHasCacheItem: Boolean = false
    private var onListenerFolderSticker: FolderStickerAdapterListener? = null
    private var checkColorPosition = 2
    var mWidthItem = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Item width is the screen width minus dpToPx(20f), divided by 8.5, so about eight and a
        // half items fit across, e.g. 1080 − 60 = 1020, and 1020 / 8.5 = 120. It is recomputed on
        // each holder creation.
        mWidthItem = ((StickerAppUtils().displayMetrics.widthPixels.toFloat()
            - StickerAppUtils().dpToPx(20f, parent.context)) / 8.5f).toInt()
        return FolderHolder(LayoutInflater
            .from(parent.context)
            .inflate(R.layout.mg_sticker_layout_item_folder, parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val folderStickerModel = mListFolder[position]
        (holder as FolderHolder).containerColor(folderStickerModel, position)
    }

    override fun getItemCount(): Int {
        return mListFolder.size
    }

    fun hasCacheItem(cache: Boolean){
        this.isHasCacheItem = cache
        notifyDataSetChanged()
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {

        override val containerView: View?
            get() = itemView

        fun containerColor(item: FolderStickerModel, position: Int) {
            StickerAppUtils()
                .resizeViewWidthByPixel(containerView?.findViewById<View>(R.id.mgStickerLayoutFolder)!!, mWidthItem)
            // Both branches set the visibility because recycled holders keep whatever state their
            // previous binding left.
            if (position == checkColorPosition) {
                containerView?.findViewById<View>(R.id.mgStickerViewFolder)!!.visibility = View.VISIBLE
            } else {
                containerView?.findViewById<View>(R.id.mgStickerViewFolder)!!.visibility = View.GONE
            }
            // The first two slots ignore the model's icon URL; other slots load it at mWidthItem ×
            // mWidthItem.
            when (position) {
                0 -> {
                    StickerAppUtils().setImageResource(containerView?.findViewById<ImageView>(R.id.mgStickerIvFolder)!!,
                        R.drawable.ic_add_image_body)
                }

                1 -> {
                    StickerAppUtils().setImageResource(containerView?.findViewById<ImageView>(R.id.mgStickerIvFolder)!!,
                        R.drawable.ic_add_image_sticker)
                }

                else -> {
                    StickerAppUtils().setImage(containerView?.findViewById<ImageView>(R.id.mgStickerIvFolder)!!,
                        item.urlIcon,
                        mWidthItem,
                        mWidthItem)
                }
            }
            // The click listener is replaced on every bind so the captured position and name match
            // the row's current binding.
            listener(itemView, position, item.name_en)
        }
    }

    private fun listener(itemView: View, position: Int, item: String) {
        itemView.setOnClickListener {
            onListenerFolderSticker?.onClickFolder(position, item)
        }
    }

    fun setOnFolderClick(callback: FolderStickerAdapterListener) {
        onListenerFolderSticker = callback
    }

    fun setPositionSelected(pos : Int){
        // The whole list rebinds because the old highlighted row has to be cleared as well as the
        // new one set.
        checkColorPosition = pos
        notifyDataSetChanged()
    }

    interface FolderStickerAdapterListener{
        fun onClickFolder(position: Int, item: String)
    }
}
