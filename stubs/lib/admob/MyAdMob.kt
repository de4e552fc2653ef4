// Stand-in for the maker's AdMob wrapper library (lib.admob), not in the first commit, on top of the
// com.google.android.gms.ads stand-in: no ad ever fills. Each load reports onAdFailedToLoad to the listener
// given, no interstitial is ever loaded, and a rewarded video fails to load (a toast with the caller's
// message) without granting its reward.
package lib.admob

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class MyAdMob {
    companion object {
        private const val TAG = "MyAdMob"

        // Native sizes, the same numbers the app's GlobalApplication uses.
        const val nativeSmall = 0
        const val native180 = 1
        const val nativeLager = 2
        const val native50dp = 3
        const val nativeLagerItem = 6

        private var isRelease = true
        private var colorBackground = ""
        private var colorText = ""

        @JvmStatic
        fun init(activity: Activity, appId: String) {
            Log.d(TAG, "init $appId (release=$isRelease): ads are not available here")
        }

        @JvmStatic
        fun setRelease(release: Boolean) {
            isRelease = release
        }

        @JvmStatic
        fun setColor(backgroundColor: String, textColor: String) {
            colorBackground = backgroundColor
            colorText = textColor
        }

        @JvmStatic
        fun isLoadedInterstitial(): Boolean = false

        @JvmStatic
        fun isShowLoadingVideo(): Boolean = false

        @JvmStatic
        fun reloadInterstitial(activity: Activity, adId: String, adListener: AdListener?) {
            failLater(adListener)
        }

        /** Never reached with an ad: isLoadedInterstitial() is always false. */
        @JvmStatic
        fun showInterstitial(activity: Activity, adListener: AdListener?) {
            Log.d(TAG, "showInterstitial: no interstitial loaded")
        }

        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity, layoutAds: LinearLayout?, loadingView: View?, adId: String,
            idLayout: Int, adListener: AdListener?, size: Int
        ) {
            failLater(adListener)
        }

        @JvmStatic
        fun loadNativeSizeLager(
            activity: Activity, layoutAds: LinearLayout?, loadingView: View?, adId: String,
            adListener: AdListener?, size: Int
        ) {
            failLater(adListener)
        }

        /** The video never loads: the caller's message is shown and the reward listener is never called. */
        @JvmStatic
        fun loadVideoAndShow(
            activity: Activity, layout: FrameLayout?, adId: String, messageLoadFail: String,
            onUserEarnedRewardListener: OnUserEarnedRewardListener?
        ) {
            Handler(Looper.getMainLooper()).post {
                if (!activity.isFinishing) {
                    Toast.makeText(activity, messageLoadFail, Toast.LENGTH_SHORT).show()
                }
            }
        }

        private fun failLater(adListener: AdListener?) {
            if (adListener == null) return
            Handler(Looper.getMainLooper()).post {
                adListener.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"))
            }
        }
    }
}
