/*
 * Binds editor tool tabs into a RecyclerView and tracks which tab is highlighted. A click goes
 * through clickItem, which gates it by the frame mode flags. setOnClick then reports it through
 * onItemClick and either highlights that tab with selectItemColor or clears the highlight.
 * container redraws each row from the shared positionItem, isTypeFrame and isBitmapShow state, so
 * a change to these needs a notify call before rows update.
 */
package g3.editor.utils.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.editor.R
import g3.editor.utils.entities.PhotoTabItem

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_photo_tab.view.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class TabPhotoEditorAdapter(
    private val listPhotoTab: ArrayList<PhotoTabItem>,
    private val onItemClick: (PhotoTabItem, Int) -> Unit, private val onFrameNull: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted tab; -1 means none, so no row matches it in setClickColor.
     */
    private var positionItem = -1
    /**
     * Previously highlighted index, kept only so selectItemColor can refresh that row.
     */
    private var positionS = -1
    /**
     * When true, tabs other than the two frame keys are drawn muted and their clicks are blocked,
     * unless isBitmapShow is also true.
     */
    private var isTypeFrame = false
    private var isBitmapShow = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo_tab, parent, false)
        return TabEditorHolder(view)
    }

    override fun getItemCount(): Int {
        return listPhotoTab.size
    }

    fun checkTypePhoto(isTypeFrame: Boolean) {
        this.isTypeFrame = isTypeFrame
        notifyDataSetChanged()
    }

    fun checkBitmapFrame(isBitmapShow: Boolean) {
        this.isBitmapShow = isBitmapShow
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listPhotoTab[position]
        if (holder is TabEditorHolder) {
            holder.container(item, position)
        }
    }

    /**
     * Refreshes both the new row and the old row so only one shows the highlight; moving from 2 to
     * 5 sets positionS to 2 and positionItem to 5, then redraws rows 5 and 2.
     */
    fun selectItemColor(position: Int) {
        positionS = positionItem
        positionItem = position
        this.notifyItemChanged(position)
        this.notifyItemChanged(positionS)
    }

    /**
     * Clears the selection without notifying, so rows keep their current look until they are next
     * bound.
     */
    fun setDefaultPositionItem() {
        positionItem = -1
    }

    fun setDefaultPosition() {
        this.positionItem = -1
        this.notifyDataSetChanged()
    }

    /**
     * Acts as a click on the first tab but skips the frame-mode gate in clickItem, and its list of
     * highlighting keys is shorter than the one in setOnClick.
     */
    fun setOnClickCollage() {
        onItemClick(listPhotoTab[0], 0)
        when (listPhotoTab[0].keyItem) {
            "STICKER", "TEXT", "PHOTO_FRAME", "PHOTO_CREATE_FRAME", "PHOTO_COLLAGE", "FILTER", "OVERLAY", "PHOTO_REMOVE_BG", "PHOTO_MEIDA" -> {
                selectItemColor(0)
            }
            else -> {
                setDefaultPosition()
            }
        }
    }

    inner class TabEditorHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {


        fun container(item: PhotoTabItem, position: Int) {
            containerView.txtTitleEditor.text = item.title
            listener(item, position)
            // In frame mode without a bitmap, only PHOTO_FRAME and PHOTO_CREATE_FRAME rows follow
            // the selection; other rows get drawableSelect, a hidden background and the dialog
            // click colour.
            if (isTypeFrame) {
                if (isBitmapShow) {
                    setClickColor(position, item)
                } else {
                    if (item.keyItem == "PHOTO_FRAME" || item.keyItem == "PHOTO_CREATE_FRAME") {
                        setClickColor(position, item)
                    } else {
                        containerView.imgIconEditor.setImageResource(item.drawableSelect)
                        containerView.rlBgViewItem.visibility = View.GONE
                        containerView.txtTitleEditor.setTextColor(itemView.context.resources.getColor(R.color.color_dialog_click))
                    }
                }
            } else {
                setClickColor(position, item)
            }
        }

        /**
         * The selected row shows item.drawable, the select colour and the background view; every
         * other row shows drawableSelect with the background gone.
         */
        private fun setClickColor(position: Int, item: PhotoTabItem) {
            if (positionItem == position) {
                containerView.imgIconEditor.setImageResource(item.drawable)
                containerView.txtTitleEditor.setTextColor(itemView.context.resources.getColor(R.color.color_select_collage))
                containerView.rlBgViewItem.visibility = View.VISIBLE
            } else {
                containerView.imgIconEditor.setImageResource(item.drawableSelect)
                containerView.rlBgViewItem.visibility = View.GONE
                containerView.txtTitleEditor.setTextColor(itemView.context.resources.getColor(R.color.color_un_select_collage))

            }
        }


        /**
         * The listener is attached again on every bind, capturing that bind's item and position.
         */
        private fun listener(item: PhotoTabItem, position: Int) {
            UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
                itemView,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View, event: MotionEvent) {
                        clickItem(item, position)
                    }

                }
            )
        }

        /**
         * Uses the same gating as container: a blocked tab calls onFrameNull instead of
         * onItemClick and leaves the selection unchanged.
         */
        fun clickItem(item: PhotoTabItem, position: Int) {
            if (isTypeFrame) {
                if (isBitmapShow) {
                    setOnClick(item, position)
                } else {
                    if (item.keyItem == "PHOTO_FRAME" || item.keyItem == "PHOTO_CREATE_FRAME") {
                        setOnClick(item, position)
                    } else {
                        onFrameNull()
                    }
                }
            } else {
                setOnClick(item, position)
            }
        }


        /**
         * onItemClick runs before the highlight changes; keys outside this list reset the
         * selection to -1 and redraw every row.
         */
        private fun setOnClick(item: PhotoTabItem, position: Int) {
            onItemClick(item, position)
            when (item.keyItem) {
                "STICKER", "TEXT", "PHOTO_MEIDA", "PHOTO_REMOVE_BG", "BORDER", "PHOTO_BACKGROUND", "PHOTO_FRAME", "PHOTO_COLLAGE", "FILTER", "OVERLAY", "Cartoon", "PHOTO_SKETCH", "PHOTO_GLITCH", "PHOTO_ADJ", "PHOTO_CREATE_FRAME" -> {
                    selectItemColor(position)
                }
                else -> {
                    setDefaultPosition()
                }

            }
        }

    }
}
