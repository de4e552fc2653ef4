package g3.module.home.dialog

/**
 * What the VIP dialog (HDPhotoVipDialog) reports to the purchase code.
 */
interface IntroVipDialogListener {
    fun onCloseClick()
    fun onBeforePrice()
    fun onAfterPrice()
    fun onSaleChange()
    fun onBuyClick()
    fun onPolicy()
}
