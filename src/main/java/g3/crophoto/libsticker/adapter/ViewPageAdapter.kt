/*
 * Holds fragments and titles in two parallel lists filled by addFragment, so index i of each
 * belongs to the same page. getItem and getTitleItem read them by pager position.
 */
package g3.crophoto.libsticker.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** One page per sticker folder, titled with the folder's name. */
class ViewPageAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mListFragment = ArrayList<Fragment>()
    private val mListTitle = ArrayList<String>()

    /**
     * Adding to both lists together keeps them the same length, so a title index is valid wherever
     * getItem's is.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mListFragment.add(fragment)
        mListTitle.add(title)
    }

    fun getTitleItem(position: Int): String {
        return mListTitle[position]
    }

    override fun getItem(position: Int): Fragment {
        return mListFragment[position]
    }

    override fun getCount(): Int {
        return mListFragment.size
    }
}
