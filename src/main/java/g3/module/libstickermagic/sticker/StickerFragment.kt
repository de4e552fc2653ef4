/*
 * Shows one sticker folder as a five-column grid over a list the fragment owns. The adapter is
 * created in onCreateView over that same list, so stickers given before the view exists still
 * appear. setListSticker accepts data only while the list is empty or after setReloadData(true),
 * and it clears that flag, so repeated calls don't reset the grid. A tap on a sticker goes to the
 * OnClickStickerItem, and the adapter's other callback asks the OnListenerAddStickerView for the
 * lock dialog. Both listeners come from setListener; until they are set, those events are dropped.
 */
package g3.module.libstickermagic.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.libstickermagic.adapter.sticker.ItemStickerAdapter
import g3.module.libstickermagic.appinterface.OnClickListenerSticker
import g3.module.libstickermagic.appinterface.OnClickStickerItem
import g3.module.libstickermagic.appinterface.OnListenerAddStickerView
import g3.module.libstickermagic.entities.sticker.ItemStickerModel

/** One folder's stickers, five to a row; a locked sticker asks for the unlock dialog. */
class StickerFragment : Fragment() {
    private val mListSticker = ArrayList<ItemStickerModel>()
    private var mListener: OnListenerAddStickerView? = null
    private var mOnClickStickerItem: OnClickStickerItem? = null
    private var mAdapter: ItemStickerAdapter? = null
    private var mReloadData = false

    /**
     * Returns a fresh fragment each time; nothing from the receiving instance is used.
     */
    fun newInstance(): StickerFragment {
        return StickerFragment()
    }

    fun setListener(listener: OnListenerAddStickerView, onClickStickerItem: OnClickStickerItem) {
        mListener = listener
        mOnClickStickerItem = onClickStickerItem
    }

    /** Takes the folder's stickers the first time, or again after setReloadData(true). */
    fun setListSticker(list: ArrayList<ItemStickerModel>) {
        // The list is filled in place rather than replaced, so the adapter built over mListSticker
        // sees the new items.
        if (mListSticker.isEmpty() || mReloadData) {
            mReloadData = false
            mListSticker.clear()
            mListSticker.addAll(list)
            // Null before onCreateView. In that case the adapter is built later over the already
            // filled list.
            mAdapter?.notifyDataSetChanged()
        }
    }

    fun setReloadData(reload: Boolean) {
        mReloadData = reload
    }

    fun updateItemCate() {
        mAdapter?.updateItemCate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 5)
        // The trailing lambda is the adapter's lock callback; both of its arguments are ignored,
        // and it only asks for the unlock dialog.
        mAdapter = ItemStickerAdapter(mListSticker) { _, _ -> mListener?.showDialogLock() }
        mAdapter!!.setOnItemClick(object : OnClickListenerSticker {
            override fun onClickAddSticker(position: Int, item: ItemStickerModel?) {
                // A null item is ignored, so only real stickers reach the click listener.
                if (item != null) {
                    mOnClickStickerItem?.onClickStickerItem(item)
                }
            }
        })
        recyclerView.adapter = mAdapter
        return recyclerView
    }
}
