/*
 * Builds a horizontally scrolling row of ten text buttons in code, in a fixed order from change
 * image to close, each with 12 dp padding on every side. Each button's click calls one method of
 * the listener given to setListenner, and until one is set, clicks do nothing.
 */
package g3.modulestory.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import g3.modulestory.R
import g3.modulestory.utils.StoryUtils

/** The tools for the photo selected in a story: one button each, reported to IStoryBottomBarEdit. */
class StoryBottomBarEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * One callback per button; the view only reports the tap and changes no photo itself.
     */
    interface IStoryBottomBarEdit {
        fun onChangeImageClick()
        fun onFilterClick()
        fun onAdjustmentClick()
        fun onCropClick()
        fun onRotateClick()
        fun onFlipHClick()
        fun onFlipVClick()
        fun onZoomInClick()
        fun onZoomOutClick()
        fun onCloseClick()
    }

    private var listener: IStoryBottomBarEdit? = null

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // HorizontalScrollView takes a single child, so all buttons go into this row. The row
        // wraps its content, so it can grow wider than the screen and scroll.
        addView(row, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The order of these calls is the left-to-right order on screen. Each button also gets a
        // fixed resource id, so it can be looked up by id.
        addButton(row, R.id.story_edit_change, R.string.story_edit_change) { listener?.onChangeImageClick() }
        addButton(row, R.id.story_edit_filter, R.string.Filter) { listener?.onFilterClick() }
        addButton(row, R.id.story_edit_adjust, R.string.story_edit_adjust) { listener?.onAdjustmentClick() }
        addButton(row, R.id.story_edit_crop, R.string.story_edit_crop) { listener?.onCropClick() }
        addButton(row, R.id.story_edit_rotate, R.string.story_edit_rotate) { listener?.onRotateClick() }
        addButton(row, R.id.story_edit_flip_h, R.string.story_edit_flip_h) { listener?.onFlipHClick() }
        addButton(row, R.id.story_edit_flip_v, R.string.story_edit_flip_v) { listener?.onFlipVClick() }
        addButton(row, R.id.story_edit_zoom_in, R.string.story_edit_zoom_in) { listener?.onZoomInClick() }
        addButton(row, R.id.story_edit_zoom_out, R.string.story_edit_zoom_out) { listener?.onZoomOutClick() }
        addButton(row, R.id.story_edit_close, R.string.story_edit_close) { listener?.onCloseClick() }
    }

    private fun addButton(row: LinearLayout, id: Int, text: Int, onClick: () -> Unit) {
        val button = TextView(context)
        button.id = id
        button.setText(text)
        button.gravity = Gravity.CENTER
        val padding = StoryUtils.convertDpToPixel(12f, context).toInt()
        button.setPadding(padding, padding, padding, padding)
        button.setOnClickListener { onClick() }
        row.addView(button)
    }

    /**
     * A later call replaces the earlier listener. The click lambdas read the field at click time,
     * so the change applies to buttons already built.
     */
    fun setListenner(callBack: IStoryBottomBarEdit) {
        listener = callBack
    }
}
