/*
 * Supplies image pages to a ViewPager for a looping banner. Each page inflates a layout, loads the
 * image at its position modulo the list size, and reports clicks with that wrapped index to
 * onClickViewPage. Pages are removed from the container when the pager destroys them, and no state
 * is saved or restored.
 */
package g3.magic.module.homescreen.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import g3.magic.module.homescreen.R
import g3.magic.module.homescreen.apputils.MagicHomeAppUtils
import g3.magic.module.homescreen.entities.MagicHomeDataSlideTop

class MagicHomeViewPagerBannerAdapter(context: Context, var mListImages : ArrayList<MagicHomeDataSlideTop>,
                                       private val mWidthItem: Int, private val mHeightItem: Int, var onClickViewPage: (index:Int) -> Unit
) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {

        val myImageLayout: View = inflater.inflate(R.layout.home_layout_item_pager_sliding, view, false)
        val myImage = myImageLayout.findViewById<View>(R.id.homeItemPagerSlideImg) as ImageView

        // The list must be non-empty, since the modulo divides by its size; for example, position
        // 7 with 3 images loads image 1.
        MagicHomeAppUtils.setImage(
            myImage,
            mListImages[position % mListImages.size].linkSlideTop,
            mWidthItem,
            mHeightItem
        )
        myImageLayout.setOnClickListener {
            onClickViewPage(position % mListImages.size)
        }
        view.addView(myImageLayout, 0)
        return myImageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page's key is its own root view, which instantiateItem returns.
        return view == `object`
    }

    // Practically endless paging; positions wrap around the image list
    override fun getCount(): Int {
        return Integer.MAX_VALUE
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun saveState(): Parcelable? {
        return null
    }

}
