package g3.module.libframemagic.apputils

/** Unlock state of the frame module's paid items, set for every module by the editor. */
object FrameConstant {
    var unLockAds = false
}
