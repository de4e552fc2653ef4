package g3.module.mirror.callback

/** Callback slot of the effect adapter for the watch-video unlock; callers only hold it. */
interface IMirrorVideoAdsCallBack
