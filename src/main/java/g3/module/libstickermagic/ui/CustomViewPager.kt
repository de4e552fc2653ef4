/*
 * A ViewPager that does nothing with touches while disabled, so pages cannot be swiped; when
 * enabled it behaves as a plain ViewPager.
 */
package g3.module.libstickermagic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** ViewPager whose swiping stops while it is disabled (StickerAppUtils.blockViewpager). */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When disabled, returning false skips the superclass and leaves the touches to the child
        // views.
        return isEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return isEnabled && super.onTouchEvent(ev)
    }
}
