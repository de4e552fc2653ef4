package g3.module.home.appinterface

import java.util.Locale

/**
 * Actions of the settings screen (MagicSettingActivity) that the app decides.
 */
interface SettingListener {
    fun onClickVip()
    fun onClickRate()
    fun onClickPolicy()
    fun onClickFeedback()
    fun onClickRestore()
    fun onClickCheckUpdate()
    fun onClickCheckShare()
    fun onClickAddImage()
    fun onClickViewAll()
    fun galleryClick(position: Int)
    fun onLocale(locale: Locale)
}
