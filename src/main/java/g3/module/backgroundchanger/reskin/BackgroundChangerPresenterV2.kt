package g3.module.backgroundchanger.reskin

/** Presenter of the background changer. */
class BackgroundChangerPresenterV2 {
    companion object {
        var unLockAds = false
    }
}
