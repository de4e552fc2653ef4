package lib.mylibutils

/**
 * Thread helpers: the work type that UtilLibKotlin.handlerDoWork runs on the main thread.
 */
object UtiLibThreadKotlin {
    interface IHandler {
        fun onWork()
    }
}
