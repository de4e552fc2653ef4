package g3.module.libspiralmagic.ui.customview

// Touch math shared with the focus module.
typealias ZoomImageUtil = g3.magic.module.focus.apputils.ZoomImageUtil
