package g3.module.libstickermagic.apputils

/** Sticker and text tools' unlock flags and the TimeAdsManage key prefixes of their folders. */
object StickerConstant {
    var folderCacheSticker = "folderCacheSticker_"
    var folderCacheText = "folderCacheText_"

    // Set by the editor from InApp (VIP / remove video).
    var premium = false
    var unLockAds = false

    fun isPremium(): Boolean {
        return premium
    }

    fun isUnLockAds(): Boolean {
        return unLockAds
    }
}
