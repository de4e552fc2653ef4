package g3.module.backgroundchanger.reskin.callback

/** Opens the screen of the item picked at a position of a list. */
interface IBGChangeGotoItem {
    fun gotoItem(position: Int)
}
