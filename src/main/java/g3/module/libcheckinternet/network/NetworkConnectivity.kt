package g3.module.libcheckinternet.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network. The check runs on the executors' worker and
 * the answer comes back on the main thread.
 */
class NetworkConnectivity(private val appExecutors: AppExecutors, context: Context) {
    private val appContext = context.applicationContext

    fun checkInternetConnection(onResult: (Boolean) -> Unit) {
        appExecutors.networkIO.execute {
            val connected = isConnected()
            appExecutors.mainThread.execute { onResult(connected) }
        }
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
