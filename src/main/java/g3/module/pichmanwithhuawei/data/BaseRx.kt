package g3.module.pichmanwithhuawei.data

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions of one cut-out job.
 */
class BaseRx {
    val composite = CompositeDisposable()
}
