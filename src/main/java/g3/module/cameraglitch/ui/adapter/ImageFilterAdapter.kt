package g3.module.cameraglitch.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.module.cameraglitch.R
import g3.module.cameraglitch.data.entities.DataConfigCamera
import g3.module.cameraglitch.util.Utils
import g3.module.dialogmagic.unlock.TimeAdsManage

/**
 * The glitch list. The first percentAds percent of the items are free; the rest are free only with VIP, the video
 * unlock or a time-limited unlock of the list (Utils.KEY_SAVE_GLITCH). A free item goes to onClick, a locked one to
 * onShowDialog.
 */
class ImageFilterAdapter(
    private val list: ArrayList<DataConfigCamera>,
    private val percentAds: Int,
    private val onClick: (DataConfigCamera, Int) -> Unit,
    private val onShowDialog: (Int) -> Unit
) : RecyclerView.Adapter<ImageFilterAdapter.ViewHolder>() {

    private var itemPlayingPosition = 0

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtName: TextView = view.findViewById(R.id.txtNameGlitch)
        val imgLock: ImageView = view.findViewById(R.id.imgLockGlitch)
        val viewSelected: View = view.findViewById(R.id.viewSelectedGlitch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_glitch, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.txtName.text = item.name
        holder.viewSelected.visibility = if (position == itemPlayingPosition) View.VISIBLE else View.INVISIBLE
        holder.imgLock.visibility = if (isFree(position)) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            val p = holder.adapterPosition
            if (p == RecyclerView.NO_POSITION) return@setOnClickListener
            if (isFree(p)) onClick(list[p], p) else onShowDialog(p)
        }
    }

    private fun isFree(position: Int): Boolean =
        Utils.premium || Utils.unLockAds || TimeAdsManage.getInstance().hasCate(Utils.KEY_SAVE_GLITCH) ||
                position < percentAds * list.size / 100

    fun setItemPlayingPosition(position: Int) {
        itemPlayingPosition = position
        notifyDataSetChanged()
    }

    /** Redraws the items after the unlock state changed. */
    fun updateItemCate() {
        notifyDataSetChanged()
    }
}
