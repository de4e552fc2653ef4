package g3.module.libstickermagic.appinterface

/** The text style panel's close and tick buttons, and a tap on a locked text style. */
interface OnListenerBottomCustomText {
    fun onClickClose()
    fun onClickTick()
    fun onShowDialogVip()
}
