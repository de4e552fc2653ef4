/*
 * Runs a callback, sometimes after an interstitial ad. The ad is gated by a global flag, a random
 * percentage draw and a minimum gap since the last ad, whose time Hawk persists under one key. A
 * separate helper repeats a callback on a timer.
 */
package g3.editor.magic.utils

import android.os.Handler
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.editor.GlobalApplication
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import java.util.Timer
import java.util.TimerTask

import mylibsutil.util.UtilLib

object AdsUtils {
    const val FolderAdsIntentActivity = "FolderAdsIntentActivity"
    fun showInterstitialIntentActivity(onSuccess: () -> Unit) {
        // The draw is compared with the configured percent: with percent 30, a draw of 42 skips
        // the ad.
        val randomAds = UtilLib.getInstance().getRandomIndex(0, 100)
        if (GlobalApplication.is_interstitial_startActivity && randomAds < GlobalApplication.percent_interstitial_startActivity) {
            // getTime defaults to 0, so before any ad is recorded the gap is huge and an ad is
            // allowed.
            if (System.currentTimeMillis() - getTime() > GlobalApplication.timeWaitForShowInterstitialStartActivity) {
                // The timestamp and onSuccess run only when the ad library invokes this callback.
                InstanceConnectLibWithAds.showInterstitial {
                    setTime(System.currentTimeMillis())
                    onSuccess()
                }

            } else {
                onSuccess()
            }
        } else {
            onSuccess()
        }
    }


    private var mTimer1: Timer? = null
    private var mTt1: TimerTask? = null
    /**
     * Created on first access to the object, so it posts to the looper of the thread that touched
     * it first.
     */
    private val mTimerHandler = Handler()

    fun setTime(time: Long) {
        Hawk.put(FolderAdsIntentActivity, time)
    }

    fun getTime(): Long {
        return Hawk.get(FolderAdsIntentActivity, 0L)
    }

    /**
     * First run after 1 ms, then every time ms; Timer rejects a period of zero or less.
     */
    fun startTimer(time: Int, onSuccess: () -> Unit) {
        val timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so the work is posted back to
                // the handler's thread.
                mTimerHandler.post {
                    UtilLib.getInstance().handlerDoWork {
                        Log.d("LOC_VP_TIME", "s$time")
                        onSuccess()
                    }
                }
            }
        }
        timer.schedule(timerTask, 1, time.toLong())
    }
}
