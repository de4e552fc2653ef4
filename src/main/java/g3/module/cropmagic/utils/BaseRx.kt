package g3.module.cropmagic.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the crop view's subscriptions; onDestroy disposes them.
 */
class BaseRx {
    val compositeDisposable = CompositeDisposable()

    fun onDestroy() {
        compositeDisposable.clear()
    }
}
