/*
 * Application subclass that starts the app's libraries, loads an ads-control JSON config from a
 * URL (or from a cached copy) and wires ad callbacks into InstanceConnectLibWithAds. The lifecycle
 * callbacks keep the `activity` field pointing at the latest created, started or resumed activity,
 * and the ad paths use it to show native ads, interstitials, videos and house-ad dialogs. The
 * parsed `adsControl` is shared by the URL callback, the cache load, isShowInApp and the
 * interstitial callback, where it decides at random whether an ad slot shows the in-app purchase
 * screen instead. The static fields hold ad timings and flags that start as defaults and are
 * overwritten from the config.
 */
package g3.editor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;

import com.downloader.PRDownloader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.hawk.Hawk;

import g3.editor.magic.utils.AdsUtils;
import g3.editor.magic.utils.ConstantMagic;
import g3.editor.magic.vip.InApp;
import g3.editor.magic.vip.VipUtils;
import g3.module.creativeframemagic.ui.utils.FileUtils;
import g3.module.dialogmagic.unlock.TimeAdsManage;
import g3.module.dripphoto.utils.ModelPreferencesManager;
import g3.module.dripphoto.utils.PreferencesManager;
import g3.module.libfacebookads.MyFacebookAds;
import g3.moduleadsmanager.AdsControl;
import g3.moduleadsmanager.AdsManager;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.modulehouseads.DialogHouseAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.admob.MyAdMob;
import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;
import lib.mylibutils.MyLog;
import lib.mylibutils.OnCustomClickListener;
import lib.mylibutils.UtilLibAnimKotlin;
import lib.mylibutils.UtilLibSharePrefKotlin;

import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class GlobalApplication extends Application
        implements Application.ActivityLifecycleCallbacks {

    public static final boolean isRelease = true;
    /**
     * Most recent activity from the lifecycle callbacks; most ad paths below do nothing when it is
     * null.
     */
    public Activity activity;
    /**
     * Overwritten from the config; its negation is passed to ConstantMagic.updateAllUnlockVideo.
     */
    public static boolean isAdsVideo = true;
    public static boolean is_interstitial_startActivity = true;
    public static int percent_interstitial_startActivity = 50;
    /**
     * -1 means native ads load at once; reloadNative delays loading through AdsUtils.startTimer
     * only when this is above 0.
     */
    public static int timeWaitForLoadNative = -1;
    /**
     * 15 * 1000 gives 15000 until the config replaces it.
     */
    public static int timeWaitForShowInterstitialStartActivity = 15 * 1000;
    /**
     * Copied into TimeAdsManage.timeAdsConfig when the config arrives.
     */
    public static int timeClearAdsVideo = -1;
    /**
     * Taken from the config's inApp time_countdown, either from the URL response or from the
     * cache.
     */
    public static int timeCloseVip = 0;
    /**
     * Set from a string resource in onCreate and handed to loadAndShowVideo as the failure
     * message.
     */
    public static String messageLoadVideo = "";
    /**
     * Null until the URL response or the cached JSON parses; while null, no slot is replaced with
     * the in-app view.
     */
    private AdsControl adsControl;
    public static boolean startCamera;
    public static boolean isNextActivity;

    public static boolean isMenu;
    /**
     * Replaced by a new dialog each time the house-ads callback passes its time check.
     */
    public DialogHouseAds dialogHouseAds;
    public static boolean isCapView = false;

    // Native ad sizes
    public static final int nativeSmall = 0;
    /**
     * Size codes passed to reloadNative as adsSize, which compares them to pick the loader.
     */
    public static final int native180 = 1;
    public static final int nativeLager = 2;
    public static final int native50 = 3;
    public static final int nativeFull = 4;
    public static final int nativeLagerItem = 6;
    private final String TAG = getClass().getName();
    public static boolean startActivity = false;

    public static GlobalApplication getInstance() {
        return mInstance;
    }

    private static GlobalApplication mInstance;

    /**
     * Replaced on every initVip call; addViewInApp captures its own copy so later calls don't
     * change which VipUtils a click opens.
     */
    private VipUtils vipUtils;
    /**
     * Only one listener is kept; a later set replaces the earlier one.
     */
    private ValueChangeListener visibilityChangeListener;

    /**
     * Callbacks must be registered and configs loaded here, before any activity exists, so every
     * activity passes through the lifecycle methods below.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        MyLog.setDebug(false);
        L.setDEBUG(false);
        Hawk.init(this).build();
        MultiDex.install(this);

        PRDownloader.initialize(getApplicationContext());

        new AppOpenManager(this);
        // Makes this object receive lifecycle events, which is how `activity` stays current.
        this.registerActivityLifecycleCallbacks(this);

        ManagerStorage.init();
        TimeAdsManage.init(this);
        T.init(getApplicationContext());
        SharePrefUtils.init(getApplicationContext());
        UtilLibSharePrefKotlin.init(getApplicationContext());


        FileUtils.INSTANCE.setPathFolderExtract(this);

        // A builder with nothing enabled turns off all VM-level StrictMode checks from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Hawk.init(this).build();

        ModelPreferencesManager.INSTANCE.with(this);
        PreferencesManager.INSTANCE.with(this);
        // A second listener; both it and this application receive every lifecycle event.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));


        ManagerStorage.getStringFromUrl(this, AppConst.API_CONTROL_ADS, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String s) {
                // An empty response leaves the defaults and any cached config in place.
                if (!s.isEmpty()) {
                    // Malformed JSON returns early, so neither the statics nor AdsManager are
                    // updated.
                    try {
                        adsControl = new Gson().fromJson(s, AdsControl.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }
                    if (adsControl != null) {
                        // The same background and text colours go to both the Facebook and AdMob
                        // native renderers.
                        if (adsControl.getCustomNativeAds() != null) {
                            MyFacebookAds.colorBackgroundNative = adsControl.getCustomNativeAds().getBgColor();
                            MyFacebookAds.colorTextNative = adsControl.getCustomNativeAds().getTextColor();
                            MyAdMob.setColor(adsControl.getCustomNativeAds().getBgColor(), adsControl.getCustomNativeAds().getTextColor());
                        }

                        if (adsControl.getInApp() != null) {
                            timeCloseVip = adsControl.getInApp().getTime_countdown();
                        }

                        // These copies overwrite the static defaults that other code reads.
                        is_interstitial_startActivity = adsControl.isIs_interstitial_startActivity();
                        percent_interstitial_startActivity = adsControl.getPercent_interstitial_startActivity();
                        timeWaitForShowInterstitialStartActivity = adsControl.getTimeWaitForShowInterstitialStartActivity();
                        timeWaitForLoadNative = adsControl.getTimeWaitForLoadNative();
                        timeClearAdsVideo = adsControl.getTimeClearAdsVideo();
                        isAdsVideo = adsControl.isAdsVideo();
                        TimeAdsManage.timeAdsConfig = timeClearAdsVideo;
                        Hawk.put("FOLDER_CACHE_ADS_ShowAppOpen", adsControl.getTimeWaitForShowAppOpen());
                        // Passes true when video ads are turned off in the config, false when they
                        // are on.
                        ConstantMagic.INSTANCE.updateAllUnlockVideo(!isAdsVideo);
                        // AdsManager gets the raw JSON string, not the parsed object.
                        AdsManager.getInstance().setAdsControl(s);
                    }
                }
            }

            // On failure nothing changes; the cache read below supplies the config instead.
            @Override
            public void OnFailListener() {

            }
        });

        // Load saved data control ads
        String dataCache = SharePrefUtils.getString("KEY_SAVE_DATA_CONTROL_ADS_VIA_API", "");
        // The cached JSON always goes to AdsManager, but is parsed here only when adsControl is
        // still null, so an object already set from the URL is kept.
        if (dataCache != null && dataCache.length() > 0) {
            AdsManager.getInstance().setAdsControl(dataCache);
            if (adsControl == null) {
                adsControl = new Gson().fromJson(dataCache, AdsControl.class);
                if (adsControl != null && adsControl.getInApp() != null) {
                    timeCloseVip = adsControl.getInApp().getTime_countdown();
                }
            }
            MyLog.d(TAG, "Load data AdsControl from cache = " + dataCache);

        }

        // Read once here; the 30-second value is also captured by the interstitial and house-ads
        // lambdas.
        int timeWaitForShowInterstitial30S = AdsManager.getInstance().getTimeWaitForShowInterstitial30S();
        int timeWaitForShowInterstitial60S = AdsManager.getInstance().getTimeWaitForShowInterstitial60S();
        int timeWaitForShowInterstitial90S = AdsManager.getInstance().getTimeWaitForShowInterstitial90S();
        messageLoadVideo = getResources().getString(R.string.message_video_load_fail);
        // Registers four callbacks in order: native reload, interstitial with a continuation,
        // rewarded video, and the video-loading check.
        InstanceConnectLibWithAds.Companion.init(
                (linearLayout, aInt) -> {
                    reloadNative(linearLayout, aInt);
                    return null;
                }, (showMaxTime0s, timeToMS) -> {
                    // With no activity the continuation is never invoked.
                    if (activity != null) {
                        // VIP users skip the ad and continue straight away.
                        if (InApp.Companion.isVip()) {
                            showMaxTime0s.invoke();
                        } else {
                            // Randomly replace the interstitial with the in-app purchase screen
                            if (adsControl != null && adsControl.getInApp() != null) {
                                // Replacement is tried only when checkTime passes for the
                                // 30-second wait, e.g. percent_inter 30 with a draw of 25 replaces
                                // the ad, a draw of 40 doesn't.
                                if (AdsManager.getInstance().checkTime(timeWaitForShowInterstitial30S)) {
                                    int random = UtilLib.getInstance().getRandomIndex(0, 100);
                                    if (adsControl.getInApp().getPercent_inter() >= random) {
                                        if (adsControl.getInApp().isReplace_inter_with_inapp() && !AdsManager.getInstance().isPremium()) {
                                            // The continuation then runs from the VipUtils result
                                            // callback, or here when the activity is finishing.
                                            initVip(showMaxTime0s);
                                            // When the activity is finishing the VIP screen is not
                                            // shown, so the continuation runs here instead.
                                            if (!activity.isFinishing()) {
                                                vipUtils.showVip();
                                            } else {
                                                showMaxTime0s.invoke();
                                            }
                                            // Returns before the interstitial code, so only one of
                                            // the two is shown.
                                            return null;
                                        }
                                    }
                                }
                            }
                            // A non-zero timeToMS is passed on to the timed interstitial call;
                            // zero uses the plain call.
                            if (timeToMS != 0) {

                                AdsManager.getInstance().showInterstitialWithTime(activity, showMaxTime0s::invoke, timeToMS);
                            } else {

                                AdsManager.getInstance().showInterstitial(activity, showMaxTime0s::invoke);
                            }
                        }
                    }

                    return null;
                }, (showUnlockVideo, cancelUnlockVideo, frameLayout) -> {
                    if (activity != null) {
                        String mIdAdsVideo = AdsManager.getInstance().adMobID.getIdVideo();
                        AdsManager.getInstance().loadAndShowVideo(activity, frameLayout, mIdAdsVideo, messageLoadVideo, showUnlockVideo::invoke, cancelUnlockVideo::invoke);

                    }
                    return null;
                }, () -> {
                    // Reports false when there is no activity.
                    if (activity != null) {
                        return AdsManager.getInstance().isShowLoadingVideo();
                    }
                    return false;
                }, timeWaitForShowInterstitial30S,
                timeWaitForShowInterstitial60S,
                timeWaitForShowInterstitial90S
        );

        // House-ads hook: every branch either shows a dialog that continues when dismissed, or
        // calls onContinue at once.
        AdsManager.getInstance().setCallLoadInterstitialWithHouseAds((listenerListenerHouseAds) -> {
            Log.d("dialogHouseAds", "time30s");
            // When the 30-second check fails, the flow continues at once without a dialog.
            if (!AdsManager.getInstance().checkTime(timeWaitForShowInterstitial30S)) {
                if (listenerListenerHouseAds != null) {
                    listenerListenerHouseAds.onContinue();
                }
                Log.d("dialogHouseAds", "return time30s");
                return null;
            }
            Log.d("dialogHouseAds", "DialogHouseAds 1");
            dialogHouseAds = new DialogHouseAds(activity, dialogInterface -> {
                if (listenerListenerHouseAds != null) {
                    listenerListenerHouseAds.onContinue();
                }
            });
            // If the dialog has no ad loaded, the flow continues without showing it.
            boolean isShow = dialogHouseAds.isLoadAds();

            if (isShow) {
                AdsManager.getInstance().startTimer();
                // The dialog is shown on the activity's UI thread, and skipped with a direct
                // continue when the activity is finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing())
                            dialogHouseAds.show();
                        else if (listenerListenerHouseAds != null) {
                            listenerListenerHouseAds.onContinue();
                        }
                    }
                });

            } else {
                if (listenerListenerHouseAds != null) {
                    listenerListenerHouseAds.onContinue();
                }
            }
            return null;

        });

    }

    /**
     * Receives true or false from isAppInBackground.
     */
    public interface ValueChangeListener {
        void onChanged(Boolean isInBackground);
    }

    public void cancelPushNotification() {
    }

    public void startPushNotification() {
    }

    public void startPushNotificationByTime(long triggerAtMillis) {
    }

    /**
     * MultiDex is installed here so classes from secondary dex files can load before onCreate
     * runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Picks a loader by adsSize and runs it now or after timeWaitForLoadNative; codes with no
     * branch load nothing, and the result is always null.
     */
    private Object reloadNative(LinearLayout linearLayout, Integer adsSize) {
        if (activity != null) {
            if (adsSize == nativeSmall) {
                if (timeWaitForLoadNative > 0) {
                    AdsUtils.INSTANCE.startTimer(timeWaitForLoadNative, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            loadNativeSmall(linearLayout, adsSize);
                            return null;
                        }
                    });
                } else {
                    loadNativeSmall(linearLayout, adsSize);
                }

            } else if (adsSize == native180) {
                if (timeWaitForLoadNative > 0) {
                    AdsUtils.INSTANCE.startTimer(timeWaitForLoadNative, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            loadNative180(linearLayout, adsSize);
                            return null;
                        }
                    });
                } else {
                    loadNative180(linearLayout, adsSize);
                }

            } else if (adsSize == nativeLager) {
                // Only the large size refreshes the wait from the config before checking it.
                if (adsControl != null) {
                    timeWaitForLoadNative = adsControl.getTimeWaitForLoadNative();
                }
                if (timeWaitForLoadNative > 0) {
                    AdsUtils.INSTANCE.startTimer(timeWaitForLoadNative, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            loadNativeLager(linearLayout, adsSize);
                            return null;
                        }
                    });
                } else {
                    loadNativeLager(linearLayout, adsSize);
                }

            } else if (adsSize == nativeLagerItem) {
                if (timeWaitForLoadNative > 0) {
                    AdsUtils.INSTANCE.startTimer(timeWaitForLoadNative, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            loadNativeLagerItem(linearLayout, adsSize);
                            return null;
                        }
                    });
                } else {
                    loadNativeLagerItem(linearLayout, adsSize);
                }

            } else if (adsSize == native50) {
                if (timeWaitForLoadNative > 0) {
                    AdsUtils.INSTANCE.startTimer(timeWaitForLoadNative, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            loadNative50(linearLayout, adsSize);
                            return null;
                        }
                    });
                } else {
                    loadNative50(linearLayout, adsSize);
                }

            }
        }
        return null;
    }

    /**
     * Shows either the in-app view or an AdsManager native ad; the lambda AdsManager receives
     * passes the layout and the same size to ControlMoreApp.loadNative.
     */
    private Object loadNativeLager(LinearLayout linearLayout, Integer adsSize) {
        if (isShowInApp()) {
            addViewInApp(linearLayout, R.layout.admob_ads_inapp_native_lager);
        } else {
            AdsManager.getInstance().showNativeAdsLager(activity, linearLayout, linearLayout1 -> {
                ControlMoreApp.loadNative(activity, linearLayout1, adsSize);
                return null;
            });
        }
        return null;
    }

    /**
     * Same pattern as loadNativeLager with the 50dp ad and in-app layout.
     */
    private Object loadNative50(LinearLayout linearLayout, Integer adsSize) {
        if (isShowInApp()) {
            addViewInApp(linearLayout, R.layout.admob_ads_inapp_native_50);
        } else {
            AdsManager.getInstance().showNativeAds50dp(activity, linearLayout, linearLayout1 -> {
                ControlMoreApp.loadNative(activity, linearLayout1, adsSize);
                return null;
            });
        }
        return null;
    }

    /**
     * Uses the large in-app layout, like loadNativeLager.
     */
    private Object loadNativeLagerItem(LinearLayout linearLayout, Integer adsSize) {
        if (isShowInApp()) {
            addViewInApp(linearLayout, R.layout.admob_ads_inapp_native_lager);
        } else {
            Log.d("dialogHouseAds", "nativeLagerItem=$6");
            AdsManager.getInstance().showNativeAdsLagerItem(activity, linearLayout, linearLayout1 -> {
                ControlMoreApp.loadNative(activity, linearLayout1, adsSize);
                return null;
            });
        }
        return null;
    }

    /**
     * The small size reuses the 50dp in-app layout.
     */
    private Object loadNativeSmall(LinearLayout linearLayout, Integer adsSize) {
        if (isShowInApp()) {
            addViewInApp(linearLayout, R.layout.admob_ads_inapp_native_50);
        } else {
            AdsManager.getInstance().showNativeAdsSmall(activity, linearLayout, linearLayout1 -> {
                ControlMoreApp.loadNative(activity, linearLayout1, adsSize);
                return null;
            });
        }
        return null;
    }

    /**
     * Same pattern with the 180 layout and AdsManager's 180 native ad.
     */
    private Object loadNative180(LinearLayout linearLayout, Integer adsSize) {
        if (isShowInApp()) {
            addViewInApp(linearLayout, R.layout.admob_ads_inapp_native_180);
        } else {
            AdsManager.getInstance().showNativeAds180(activity, linearLayout, linearLayout1 -> {
                ControlMoreApp.loadNative(activity, linearLayout1, adsSize);
                return null;
            });
        }
        return null;
    }

    /**
     * Replaces all children of the slot with the in-app view; a null slot does nothing.
     */
    private void addViewInApp(LinearLayout linearLayout, int idLayout) {
        if (linearLayout == null) return;
        View view = View.inflate(activity, idLayout, null);
        linearLayout.removeAllViews();
        linearLayout.addView(view);
        // Creates a fresh VipUtils whose result only sets the premium flag.
        initVip();
        final VipUtils viewVipUtils = vipUtils;
        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(view, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                viewVipUtils.showVip();
            }
        });
    }

    // Randomly decides whether a native ad slot shows the in-app purchase view instead
    private boolean isShowInApp() {

        int random = UtilLib.getInstance().getRandomIndex(0, 100);
        return adsControl != null && adsControl.getInApp() != null && adsControl.getInApp().getPercent_native() >= random && adsControl.getInApp().isReplace_native_with_inapp() && !AdsManager.getInstance().isPremium();
    }

    public void setOnVisibilityChangeListener(ValueChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    /**
     * Forwards the state only when a listener has been set.
     */
    private void isAppInBackground(Boolean isBackground) {
        if (visibilityChangeListener != null)
            visibilityChangeListener.onChanged(isBackground);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * `activity` is set on create, start and resume and never cleared, so it keeps the last
     * activity seen.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }


    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The purchase result only updates AdsManager's premium flag.
     */
    private void initVip() {
        vipUtils = new VipUtils(activity, type -> {
            AdsManager.getInstance().setPremium((Boolean) type);
            return null;
        });
        vipUtils.creative(null);
    }

    /**
     * Runs the waiting continuation before updating the premium flag, so the interrupted flow
     * resumes whatever the result.
     */
    private void initVip(Function0<Unit> runnable) {
        vipUtils = new VipUtils(activity, type -> {
            runnable.invoke();
            AdsManager.getInstance().setPremium((Boolean) type);
            return null;
        });
        vipUtils.creative(null);
    }


}
