package com.module.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.util.WeakHashMap

/**
 * Bottom sheet for a view holding a ViewPager: expanded (3) it shows the whole view, collapsed (4)
 * only its bottom-anchored top peekHeight pixels (the whole view while peekHeight is 0). Each change
 * is reported to the callback with the height left visible.
 */
class ViewPagerBottomSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    var peekHeight = 0
    private var state = STATE_COLLAPSED
    private var callback: BottomSheetCallback? = null
    private var sheet: View? = null

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
    }

    fun getState(): Int {
        return state
    }

    fun setState(newState: Int) {
        state = newState
        val view = sheet ?: return
        val full = view.height
        val visible = if (newState == STATE_EXPANDED || peekHeight <= 0) full else minOf(peekHeight, full)
        view.translationY = (full - visible).toFloat()
        callback?.onSlide(view, if (full > 0) visible.toFloat() / full else 1f, visible)
        callback?.onStateChanged(view, newState)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = child
        return false
    }

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)
        abstract fun onSlide(bottomSheet: View, slideOffset: Float, height: Int)
    }

    companion object {
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        private val kept = WeakHashMap<View, ViewPagerBottomSheetBehavior<*>>()

        /** The view's behaviour: the one its CoordinatorLayout params hold, else one kept on the view. */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): ViewPagerBottomSheetBehavior<V> {
            val params = view.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is ViewPagerBottomSheetBehavior<*>) {
                    return behavior as ViewPagerBottomSheetBehavior<V>
                }
            }
            return kept.getOrPut(view) {
                ViewPagerBottomSheetBehavior<V>().also { it.sheet = view }
            } as ViewPagerBottomSheetBehavior<V>
        }
    }
}
