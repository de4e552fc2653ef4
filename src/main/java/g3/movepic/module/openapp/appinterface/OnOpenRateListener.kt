package g3.movepic.module.openapp.appinterface

/**
 * What the rate screen reports: the rate button, a feedback message, and the way on.
 */
interface OnOpenRateListener {
    fun onRate()
    fun onFeedback(message: String)
    fun onFinish()
}
