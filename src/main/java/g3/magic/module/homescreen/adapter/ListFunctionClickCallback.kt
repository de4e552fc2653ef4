package g3.magic.module.homescreen.adapter

import g3.magic.module.homescreen.entities.MagicHomeDataModel

/**
 * A tap on an item of a feed list: reports the list given at construction and the item's position in it.
 */
class ListFunctionClickCallback(private val adapter: MagicHomeRvAdapter, private val homeDataModel: MagicHomeDataModel) : (Int) -> Unit {
    override fun invoke(position: Int) {
        adapter.onClickItemList.invoke(homeDataModel, position)
    }
}
