/*
 * Makes a ViewPager wrap around by padding the page layout IDs with a copy of the last layout at
 * the front and a copy of the first at the end. When the pager settles on one of these padding
 * slots, the listener jumps without animation to the real page showing the same layout. Each
 * position inflates a fresh view and adds it to the pager; destroyItem removes it again. State
 * saving and restoring do nothing.
 */
package g3.module.home.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * At least one page ID is required, because an empty vararg makes pageIDs[length - 1] throw; with
 * a single ID, all three slots show the same layout.
 */
internal class CircularPagerAdapter(pager: ViewPager,
                                    vararg pageIDs: Int) : PagerAdapter() {

    private val pageIDsArray: IntArray

    init {
        // Add pageIDs array 2 empty slots for wrapping
        val length = pageIDs.size
        // Resulted array
        pageIDsArray = IntArray(length + 2)
        // Populate array with IDs (Leave edges)
        0.until(length).forEach { pageIDsArray[it + 1] = pageIDs[it] }

        // IDs A, B, C give [C, A, B, C, A].
        pageIDsArray[0] = pageIDs[length - 1]
        pageIDsArray[pageIDsArray.size - 1] = pageIDs[0]
        // Set up listener to process pages replacing manually
        pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                val count = count
                // With five slots, landing on 0 (the copy of C) jumps to 3, the real C, and
                // landing on 4 (the copy of A) jumps to 1; passing false skips the scroll
                // animation, so the jump is not visible.
                if (position == 0) {
                    pager.setCurrentItem(count - 2, false)
                } else if (position == count - 1) {
                    pager.setCurrentItem(1, false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun getCount(): Int {
        return pageIDsArray.size
    }

    override fun instantiateItem(container: View, position: Int): Any {
        val inflater = container.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflatedView = inflater.inflate(pageIDsArray[position], null)
        (container as ViewPager).addView(inflatedView, 0)
        return inflatedView
    }

    override fun startUpdate(container: View) {}

    override fun destroyItem(container: View, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    override fun finishUpdate(container: View) {}

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj as View
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
