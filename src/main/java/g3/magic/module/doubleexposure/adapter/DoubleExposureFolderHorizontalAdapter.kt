/*
 * Inflates each folder row from de_item_folder and styles it by comparing its position with
 * mPosSelected: double_color_all and bold for the match, double_color_only and normal for the
 * rest. A tap never changes mPosSelected itself. It reports the position and folder name, then
 * asks for a scroll, and the owner moves the highlight by calling notifyItemTitle.
 */
package g3.magic.module.doubleexposure.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.magic.module.doubleexposure.R
import g3.magic.module.doubleexposure.appinterface.DoubleExposureOnClickFolder
import g3.magic.module.doubleexposure.entities.DoubleExposureFolderModel

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.de_item_folder.*

/** The folder names over the image list; the folder of the images in view is highlighted. */
class DoubleExposureFolderHorizontalAdapter(private val mListFolder: ArrayList<DoubleExposureFolderModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Starts at 0, so the first folder is highlighted before any call to notifyItemTitle.
    private var mPosSelected = 0
    private var mOnClickFolder: DoubleExposureOnClickFolder? = null

    fun setOnFolderClick(callback: DoubleExposureOnClickFolder) {
        mOnClickFolder = callback
    }

    // The old and the new folder are rebound so that only the new one shows highlighted.
    fun notifyItemTitle(folderPos: Int) {
        val old = mPosSelected
        mPosSelected = folderPos
        // Example: moving from 2 to 5 rebinds rows 2 and 5 only; passing the current position
        // rebinds that one row twice.
        notifyItemChanged(old)
        notifyItemChanged(folderPos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(LayoutInflater.from(parent.context).inflate(R.layout.de_item_folder, parent, false))
    }

    override fun getItemCount(): Int {
        return mListFolder.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FolderHolder).bind(mListFolder[position], position)
    }

    inner class FolderHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(item: DoubleExposureFolderModel, position: Int) {
            deTvFolder.text = item.nameFolder
            if (position == mPosSelected) {
                deTvFolder.setTextColor(itemView.context.resources.getColor(R.color.double_color_all))
                deTvFolder.setTypeface(null, Typeface.BOLD)
            } else {
                deTvFolder.setTextColor(itemView.context.resources.getColor(R.color.double_color_only))
                deTvFolder.setTypeface(null, Typeface.NORMAL)
            }
            itemView.setOnClickListener {
                // onClickFolder runs before scrollPosition, and both receive the position captured
                // when the row was bound.
                mOnClickFolder?.onClickFolder(position, item.nameFolder)
                mOnClickFolder?.scrollPosition(position)
            }
        }
    }
}
