package g3.magic.module.homescreen.appinterface

import g3.magic.module.homescreen.entities.MagicHomeDataModel

/**
 * What the home feed view (MagicHomeScreenView) reports to its screen. onCallApiSuccess means loading has ended,
 * with data or without.
 */
interface MagicHomeListener {
    fun onCallApiSuccess()
    fun onClickBanner(homeDataModel: MagicHomeDataModel)
    fun onClickList(homeDataModel: MagicHomeDataModel, position: Int)
    fun onClickViewAll(homeDataModel: MagicHomeDataModel)
    fun onClickSlideTop(homeDataModel: MagicHomeDataModel, position: Int)
    fun onClickSetting()
    fun onClickVip()
}
