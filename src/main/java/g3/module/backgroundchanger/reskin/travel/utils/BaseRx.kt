package g3.module.backgroundchanger.reskin.travel.utils

/** Holder of Rx subscriptions, the same as the segmentation SDK's. */
typealias BaseRx = nv.module.changebackgroundsdk.activity.base.BaseRx
