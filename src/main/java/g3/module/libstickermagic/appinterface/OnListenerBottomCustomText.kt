package g3.module.libstickermagic.appinterface

/** The text panel's bottom bar: close, done, and a locked style tapped. */
interface OnListenerBottomCustomText {
    fun onClickClose()
    fun onClickTick()
    fun onShowDialogVip()
}
