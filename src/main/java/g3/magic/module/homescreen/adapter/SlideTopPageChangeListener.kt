/*
 * Keeps the slide indicator dots in step with the looping pager by reducing each selected position
 * modulo mListSlideTop.size before passing it to holder.setWidthDot.
 */
package g3.magic.module.homescreen.adapter

import androidx.viewpager.widget.ViewPager

class SlideTopPageChangeListener(private val holder: MagicHomeRvAdapter.SlideTopHolder,private val adapter: MagicHomeRvAdapter) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        holder.setWidthDot(position % adapter.mListSlideTop.size)
    }
}
