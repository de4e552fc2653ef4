package g3.module.libpotrait.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions of one portrait job.
 */
class BaseRx {
    val composite = CompositeDisposable()
}
