/*
 * Backs a fragment pager with two parallel lists, fragments and titles, where the title is the
 * key. Adding a title again swaps the fragment in place and adds no page.
 */
package g3.module.libstickermagic.adapter.sticker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** One sticker page per folder: a page added again under its folder's title replaces the old one. */
class ViewPageAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mListFragment = ArrayList<Fragment>()
    private val mListTitle = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        // Adding Cute, then Love, then Cute again leaves two pages, with the new Cute fragment at
        // page 0.
        val at = mListTitle.indexOf(title)
        if (at >= 0) {
            mListFragment[at] = fragment
        } else {
            mListFragment.add(fragment)
            mListTitle.add(title)
        }
    }

    /**
     * Gives the same count as getCount, for callers outside the pager.
     */
    fun getSizeFragment(): Int {
        return mListFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return mListFragment[position]
    }

    override fun getCount(): Int {
        return mListFragment.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mListTitle[position]
    }
}
