package g3.module.home.appinterface

/**
 * One callback per tile of the More Tools grid (MoreToolsActivity).
 */
interface OnMoreToolsListener {
    fun onClickFilter()
    fun onClickMagic()
    fun onClickStory()
    fun onClickChangeBg()
    fun onClickPip()
    fun onClickSky()
    fun onClickGlitch()
    fun onClickSpiral()
    fun onClickBrush()
    fun onClickHairColor()
    fun onClickFrame()
    fun onClickSticker()
    fun onClickCollage()
    fun onClickText()
    fun onClickPortrait()
}
