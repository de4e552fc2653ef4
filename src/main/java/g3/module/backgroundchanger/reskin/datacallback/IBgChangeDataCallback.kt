package g3.module.backgroundchanger.reskin.datacallback

/** Told when a category's list has its data, so a caller can go on to one of its items. */
interface IBgChangeDataCallback {
    fun onBgChangeActive() {}
    fun onBlurActive() {}
    fun onColorActive() {}
    fun onEmojiActive() {}
}
