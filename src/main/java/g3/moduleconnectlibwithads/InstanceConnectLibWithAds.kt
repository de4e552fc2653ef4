package g3.moduleconnectlibwithads

import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The bridge between the feature screens and the app's ad layer. GlobalApplication sets the hooks
 * once with init; screens then ask for a native ad, an interstitial (with or without a wait since
 * the last one) or a rewarded video. Before init, no ad is loaded, an interstitial request
 * continues at once and a video request does nothing.
 */
class InstanceConnectLibWithAds {
    companion object {
        // Native sizes, as GlobalApplication.reloadNative reads them.
        const val nativeSmall = 0
        const val native180 = 1
        const val nativeLager = 2

        /** Waits between interstitials in ms, taken from the ads control at init. */
        @JvmField
        var time30s = 30 * 1000
        @JvmField
        var time90s = 90 * 1000

        private var loadNativeHook: ((LinearLayout?, Int) -> Unit)? = null
        private var showInterstitialHook: ((() -> Unit), Int) -> Unit = { onDone, _ -> onDone() }
        private var showVideoHook: ((() -> Unit), (() -> Unit), FrameLayout?) -> Unit = { _, _, _ -> }
        private var isShowLoadingVideoHook: () -> Boolean = { false }

        /**
         * loadNative(container, size); showInterstitial(onDone, waitMs), where 0 means no wait;
         * showVideo(onNoVideo, onRewarded, container); isShowLoadingVideo().
         */
        fun init(
            loadNative: (LinearLayout?, Int) -> Unit,
            showInterstitial: (() -> Unit, Int) -> Unit,
            showVideo: (() -> Unit, () -> Unit, FrameLayout?) -> Unit,
            isShowLoadingVideo: () -> Boolean,
            timeWaitForShowInterstitial30S: Int,
            timeWaitForShowInterstitial60S: Int,
            timeWaitForShowInterstitial90S: Int
        ) {
            loadNativeHook = loadNative
            showInterstitialHook = showInterstitial
            showVideoHook = showVideo
            isShowLoadingVideoHook = isShowLoadingVideo
            time30s = timeWaitForShowInterstitial30S
            time90s = timeWaitForShowInterstitial90S
        }

        @JvmStatic
        fun loadAdsNative(layoutAds: LinearLayout?, size: Int) {
            loadNativeHook?.invoke(layoutAds, size)
        }

        @JvmStatic
        fun showInterstitial(onDone: () -> Unit) {
            showInterstitialHook(onDone, 0)
        }

        @JvmStatic
        fun showInterstitialWithTime(onDone: () -> Unit, timeWait: Int) {
            showInterstitialHook(onDone, timeWait)
        }

        /**
         * onUnlock runs when the user earns the video's reward, or when video ads are switched off
         * (nothing to watch). While a video is already loading, a second request is ignored.
         */
        @JvmStatic
        fun showVideo(onUnlock: () -> Unit) {
            if (isShowLoadingVideoHook()) return
            showVideoHook(onUnlock, onUnlock, null)
        }
    }
}
