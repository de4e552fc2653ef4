/*
 * Feeds a ViewPager with one centre-cropped ImageView per drawable id. Each view is created when
 * its page is needed and removed when the pager drops it. The view itself serves as the page key.
 */
package g3.module.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the VIP dialog's slider: one image per drawable id.
 */
class VipViewPagerAdapter(private val listImage: ArrayList<Int>) : PagerAdapter() {

    override fun getCount(): Int {
        return listImage.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(listImage[position])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // This holds because instantiateItem returns the ImageView it added as the key object.
        return view == obj
    }
}
