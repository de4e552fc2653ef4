package g3.magic.sky.module.ui.customview

// Helpers the sky module shares with g3.module.libskymagic and the focus module.
typealias MGSFindHorizon = g3.module.libskymagic.ui.customview.FindHorizon
typealias Utils = g3.module.libskymagic.ui.customview.Utils
typealias ZoomImageUtil = g3.magic.module.focus.apputils.ZoomImageUtil
