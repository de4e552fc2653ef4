/*
 * Pages are fragment instances made in advance and added in order with addFragment; createFragment
 * hands back the stored instance rather than making a new one. Every page created after a
 * setPhotoObject call gets that same category through addListPhoto, so the category must be set
 * before the pages are created.
 */
package g3.libstoryui.reskin

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import g3.libstoryui.network.PhotoObject

/**
 * One ItemStoryTemplateFragment per category. createFragment hands the page the category last set
 * with setPhotoObject.
 */
class ViewPageAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {
    private val listFragment = ArrayList<ItemStoryTemplateFragment>()
    private var photoObject: PhotoObject? = null

    fun addFragment(fragment: ItemStoryTemplateFragment) {
        listFragment.add(fragment)
    }

    fun setPhotoObject(item: PhotoObject) {
        photoObject = item
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = listFragment[position]
        photoObject?.let { fragment.addListPhoto(it) }
        return fragment
    }

    override fun getItemCount(): Int = listFragment.size
}
