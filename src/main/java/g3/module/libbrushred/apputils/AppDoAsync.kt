package g3.module.libbrushred.apputils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs [handler] off the main thread as soon as it is created: `AppDoAsync { ... }`. Blocks run one after another in
 * the order they were created.
 */
class AppDoAsync(private val handler: () -> Unit) {
    init {
        executor.execute { handler() }
    }

    companion object {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
