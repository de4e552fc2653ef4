package g3.modulestory.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A tab button of the template browser (Story, Collage); the active one is shown opaque. */
class StoryBottomItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun active() {
        isSelected = true
        alpha = 1f
    }

    fun deActive() {
        isSelected = false
        alpha = 0.5f
    }
}
