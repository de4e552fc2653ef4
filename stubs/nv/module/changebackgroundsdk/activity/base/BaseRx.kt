// Stand-in for nv.module.changebackgroundsdk.activity.base.BaseRx of the maker's segmentation SDK (not served here):
// the holder of the SDK's Rx subscriptions.
package nv.module.changebackgroundsdk.activity.base

import io.reactivex.disposables.CompositeDisposable

/** Keeps the subscriptions a caller adds, so they can be disposed together. */
open class BaseRx {
    val composite = CompositeDisposable()
}
