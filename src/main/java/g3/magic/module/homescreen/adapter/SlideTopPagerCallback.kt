package g3.magic.module.homescreen.adapter

import g3.magic.module.homescreen.entities.MagicHomeDataModel

/**
 * A tap on a page of the slide-top pager: reports the slide-top item given at construction and the page's index
 * in its photo list.
 */
class SlideTopPagerCallback(private val adapter: MagicHomeRvAdapter, private val homeDataModel: MagicHomeDataModel) : (Int) -> Unit {
    override fun invoke(index: Int) {
        adapter.onClickSlideTop.invoke(homeDataModel, index)
    }
}
