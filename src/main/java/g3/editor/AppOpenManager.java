/*
 * Shows an app-open full-screen ad when the app comes back to the foreground, and keeps one
 * preloaded ad ready for that. The constructor registers the instance for two kinds of callbacks:
 * per-activity callbacks, which track the activity the ad is shown over, and process lifecycle
 * events, whose ON_START reaches onStart. onStart fetches an ad on the first start, then calls
 * showAdIfAvailable unless the menu activity is current, another full-screen ad is up, or the
 * AdsManager timer check fails. Dismissing a shown ad clears it, starts the next fetch and
 * restarts the AdsManager timer, and a loaded ad expires after four hours.
 */
package g3.editor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.orhanobut.hawk.Hawk;

import g3.editor.activity.MenuActivity;
import g3.moduleadsmanager.AdsManager;

import java.util.Date;

import lib.admob.OnContinueListener;
import lib.myfirebase.MyFirebase;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static so other code can read it; it is set when the ad reports it is showing and cleared on
     * dismiss, and while it is true a second show is blocked.
     */
    public static boolean isShowingAppOenAds = false;
    public static boolean isShowingCameraDefault = false;
    private final String LOG_TAG = AppOpenManager.class.getSimpleName();
    private String idAppOpenAds = "ca-app-pub-3940256099942544/1033173712";
    private final GlobalApplication myApplication;
    private AppOpenAd appOpenAd = null;
    /**
     * currentActivity is the last created, started or resumed activity and is the one the ad is
     * shown over; currentActivityCheckForCamera is set only by onActivityResumed when neither
     * camera branch applies.
     */
    private Activity currentActivity, currentActivityCheckForCamera;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock millis of the last successful load; it stays 0 until then, which makes every age
     * check fail.
     */
    private long loadTime = 0;
    /**
     * Each constructor call points this at the newest instance.
     */
    public static AppOpenManager Instance;
    /**
     * Makes only the first onStart trigger a fetch; later fetches come from showAdIfAvailable and
     * from dismissal.
     */
    boolean isFirstFetchAds = false;

    public AppOpenManager(GlobalApplication myApplication) {
        this.myApplication = myApplication;
        Instance = this;
        // The ad unit id from resources replaces the field's default before any fetch can run.
        idAppOpenAds = myApplication.getResources().getString(R.string.admob_open_ads);
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the app's first activity starts, so onStart
        // runs once per return to the foreground rather than once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad.
     */

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Age of the held ad in ms; e.g. loaded at 10,000,000 and now 20,000,000 gives 10,000,000,
        // under 4 × 3,600,000 = 14,400,000, so the ad is still fresh.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad older than four hours counts as unavailable, so fetchAd will replace it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The interval falls back to 90000 when Hawk has no stored value; the same key and default
        // feed checkTime below.
        Log.d(LOG_TAG, "time=" + Hawk.get("FOLDER_CACHE_ADS_ShowAppOpen", 90000));
        // While the camera flag stored in Hawk is true, the whole start is skipped: no fetch and
        // no ad.
        if (Hawk.get("KEY_FOLDER_CAMERA", false)) {
            Hawk.put("KEY_FOLDER_CAMERA", true);
            return;
        }

        if (!isFirstFetchAds) {
            isFirstFetchAds = true;
            fetchAd();
        }
        // With the menu activity current nothing is shown; otherwise an ad is shown only when no
        // other full-screen ad is showing and checkTime accepts the stored interval.
        if (currentActivity != null && currentActivity.getLocalClassName().equals(MenuActivity.class.getName())) {

        } else if (!AdsManager.getInstance().isAdsFullScreenShowing() && AdsManager.getInstance().checkTime(Hawk.get("FOLDER_CACHE_ADS_ShowAppOpen", 90000))) {
            showAdIfAvailable(null);
        }
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(final OnContinueListener onContinueListener) {
        // Premium users, ads switched off in AdsControl, or open-app ads turned off: nothing is
        // shown, but the listener still runs so the caller's flow goes on.
        if (AdsManager.getInstance().isPremium() || !AdsManager.getInstance().getAdsControl().isAds() || !AdsManager.getInstance().getAdsControl().isOpenAppAdmob()) {
            if (onContinueListener != null)
                onContinueListener.onContinue();
            return;
        }
        if (!isShowingAppOenAds && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            // Built on each show so the callbacks capture this call's listener.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    // Clearing appOpenAd just before makes isAdAvailable false, so the fetchAd
                    // below really issues a new load instead of returning early.
                    isShowingAppOenAds = false;
                    fetchAd();
                    if (onContinueListener != null) {
                        onContinueListener.onContinue();
                    }
                    if (currentActivity != null)
                        MyFirebase.sendEvent(currentActivity, "OPEN_APP_ADS_DISMISSED");
                    // Restarts the AdsManager timer that checkTime reads in onStart, which spaces
                    // out the next app-open ad.
                    AdsManager.getInstance().startTimer();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // On a show failure the ad reference and isShowingAppOenAds are left as they
                    // were; only the waiting listener is released.
                    if (onContinueListener != null) {
                        onContinueListener.onContinue();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAppOenAds = true;
                }
            };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown over the tracked current activity.
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // No fresh ad, or one already on screen: start a load for the next time and let the
            // caller continue at once.
            fetchAd();
            if (onContinueListener != null) {
                onContinueListener.onContinue();
            }
        }
    }

    /**
     * Request an ad.
     */
    public void fetchAd() {
        // Returns early while a fresh ad is held, so repeated calls keep the existing ad.
        if (isAdAvailable()) {
            return;
        }

        AdRequest request = getAdRequest();
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // This timestamp drives the four-hour expiry in isAdAvailable.
                loadTime = (new Date()).getTime();
                Log.d(LOG_TAG, "fetchAd onAppOpenAdLoaded.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure is only logged; the next load starts on a later showAdIfAvailable or
                // dismissal.
                Log.d(LOG_TAG, "fetchAd onAdFailedToLoad.");
            }
        };
        // Loads a portrait app-open ad using the application context, not an activity.
        AppOpenAd.load(myApplication, this.idAppOpenAds, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
        // Both camera-flow branches depend on static flags in GlobalApplication and call next();
        // otherwise the resumed activity is remembered in currentActivityCheckForCamera.
        if (GlobalApplication.startCamera && GlobalApplication.startActivity && !GlobalApplication.isCapView) {
            Log.d("GlobalApplication", "chuyen 1");
            next();
        } else if (GlobalApplication.startCamera && !GlobalApplication.isNextActivity) {
            Log.d("GlobalApplication", "o lai 2");
            next();
        } else {
            currentActivityCheckForCamera = activity;
        }

    }

    private void next() {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
