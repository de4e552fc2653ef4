package g3.magic.module.homescreen.ui.autoviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that turns its pages by itself every interval ms once startAutoScroll is called. A touch pauses
 * it until the finger lifts. After the last page it goes back to the first when cycling, with or without the
 * page animation (setBorderAnimation). With SlideBorderMode.TO_PARENT a swipe that starts on the first or last
 * page is left to the parent.
 */
class MagicAutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    enum class Direction { RIGHT }

    enum class SlideBorderMode { TO_PARENT }

    var direction = Direction.RIGHT
    var slideBorderMode = SlideBorderMode.TO_PARENT

    private var mInterval = DEFAULT_INTERVAL
    private var mIsCycle = true
    private var mIsBorderAnimation = true
    private var mIsAutoScroll = false
    private var mIsStopByTouch = false
    private var mDownX = 0f

    private val mHandler = Handler(Looper.getMainLooper())
    private val mScrollRunnable = Runnable {
        scrollOnce()
        sendScrollMessage()
    }

    fun setInterval(interval: Int) {
        mInterval = interval
    }

    fun setCycle(isCycle: Boolean) {
        mIsCycle = isCycle
    }

    fun setBorderAnimation(isBorderAnimation: Boolean) {
        mIsBorderAnimation = isBorderAnimation
    }

    fun startAutoScroll() {
        mIsAutoScroll = true
        sendScrollMessage()
    }

    private fun sendScrollMessage() {
        mHandler.removeCallbacks(mScrollRunnable)
        mHandler.postDelayed(mScrollRunnable, mInterval.toLong())
    }

    private fun scrollOnce() {
        val count = adapter?.count ?: return
        if (count <= 1) return
        val next = currentItem + 1
        if (next < count) {
            setCurrentItem(next, true)
        } else if (mIsCycle) {
            setCurrentItem(0, mIsBorderAnimation)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (mIsAutoScroll) {
                    mIsStopByTouch = true
                    mHandler.removeCallbacks(mScrollRunnable)
                }
                mDownX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mIsStopByTouch) {
                    mIsStopByTouch = false
                    sendScrollMessage()
                }
            }
        }
        val handled = super.dispatchTouchEvent(ev)
        val count = adapter?.count ?: 0
        if (slideBorderMode == SlideBorderMode.TO_PARENT &&
            ((currentItem == 0 && ev.x >= mDownX) || (currentItem == count - 1 && ev.x <= mDownX))
        ) {
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return handled
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mIsAutoScroll) {
            sendScrollMessage()
        }
    }

    // No page turns are left pending once the pager leaves the screen.
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_INTERVAL = 1500
    }
}
