package g3.magic.module.focus.adapter

import android.view.MotionEvent
import android.view.View
import g3.magic.module.focus.entities.FocusItemModel
import g3.module.libclickanim.clickutils.OnCustomClickListener

/** A tap on a shape marks it chosen and hands it to the adapter's item callback. */
class FocusShapeItemAdapterContainerShapeClickListener(
    private val adapter: FocusShapeItemAdapter,
    private val position: Int,
    private val item: FocusItemModel
) : OnCustomClickListener {
    override fun onCustomClick(v: View, event: MotionEvent) {
        adapter.notifyItemSpiralPosition(position)
        adapter.onClickItem(position, item)
    }
}
