/*
 * Picks between AdMob and Facebook for native, interstitial and rewarded-video ads, steered by an
 * AdsControl settings object that can be replaced from JSON. Each native method checks the premium
 * flag and isAds(), puts a loading placeholder in the caller's LinearLayout, then loads from the
 * network whose name the priority string starts with. It falls back to the other network and
 * finally to the caller's house-ad callback. Interstitials are preloaded by initInterstitial,
 * shown by showInterstitial, and spaced out by the close-time stamp that startTimer writes and
 * checkTime reads. The ad methods return early until adMobID and facebookID are set, which init
 * does.
 */
package g3.moduleadsmanager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;

import g3.module.libfacebookads.MyFacebookAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lib.admob.DialogLoadingForShowInterstitialAndVideo;
import lib.admob.MyAdMob;
import lib.admob.OnContinueListener;
import lib.mylibutils.MyLog;
import lib.mylibutils.UtiLibThreadKotlin;
import lib.mylibutils.UtilLibKotlin;
import lib.mylibutils.UtilLibSharePrefKotlin;

/**
 * getInstance lazily creates one shared instance without synchronization, so it should be called
 * from a single thread. The constructor is public, so a directly built instance keeps its own
 * premium flag, control settings and timers apart from the shared one.
 */
public class AdsManager {

  /**
   * Caps the reloads that showInterstitial triggers when no interstitial was ready.
   * countCallInitInterstitial only grows and is never reset here, so after 30 such misses that
   * path stops calling initInterstitial. Reloads after a shown ad closes are not counted.
   */
  private final int MAX_CALL_INIT_INTERSTITIAL = 30;
  private final String TAG = getClass().getName();
  /**
   * Shared-preference key under which setAdsControl(String) stores the raw JSON it was given.
   */
  public final String KEY_SAVE_DATA_CONTROL_ADS_VIA_API = "KEY_SAVE_DATA_CONTROL_ADS_VIA_API";
  /**
   * Shared-preference key for a second settings JSON. setAdsControl(AdsControl) reads it when the
   * incoming control asks for remote config to take priority. Nothing in this class writes it.
   */
  public final String KEY_SAVE_DATA_REMOTE_CONFIG = "KEY_SAVE_DATA_REMOTE_CONFIG";
  /**
   * Compared case-insensitively as a prefix of adsControl.getPriority(). A priority that does not
   * start with it, including an empty one, sends every method down its Facebook-first branch.
   */
  private final String ADMOB = "ADMOB";
  private final String FACEBOOK = "FACEBOOK";
  private static AdsManager Instance = null;

  /**
   * When true, the native, interstitial and video methods skip loading and take their no-ad path
   * right away. isInterstitialLoaded does not look at it.
   */
  private boolean isPremium = false;

  public Function1<OnContinueListener, Unit> getCallLoadInterstitialWithHouseAds() {
    return callLoadInterstitialWithHouseAds;
  }

  /**
   * Registers the house-ad fallback for interstitials. It receives the caller's continue listener
   * and must call onContinue itself, because the branches that invoke it never call the listener
   * directly.
   */
  public void setCallLoadInterstitialWithHouseAds(Function1<OnContinueListener, Unit> callLoadInterstitialWithHouseAds) {
    this.callLoadInterstitialWithHouseAds = callLoadInterstitialWithHouseAds;
  }

  private Function1<OnContinueListener, Unit> callLoadInterstitialWithHouseAds;

  /**
   * Set true by the open, impression and displayed callbacks, and false by the dismiss and close
   * callbacks of both networks. It is never cleared when a show fails before opening.
   */
  private boolean isAdsFullScreenShowing = false;
  /**
   * Counts showInterstitial calls that found nothing loaded and started a reload; it is compared
   * against MAX_CALL_INIT_INTERSTITIAL.
   */
  private int countCallInitInterstitial = 0;

  /**
   * The three wait getters pass values straight through from the current adsControl. They change
   * whenever setAdsControl swaps that object.
   */
  public int getTimeWaitForShowInterstitial90S() {
    return adsControl.getTimeWaitForShowInterstitial90S();
  }

  public int getTimeWaitForShowInterstitial30S() {
    return adsControl.getTimeWaitForShowInterstitial30S();
  }

  public int getTimeWaitForShowInterstitial60S() {
    return adsControl.getTimeWaitForShowInterstitial60S();
  }

  public static AdsManager getInstance() {
    if (Instance == null) {
      Instance = new AdsManager();
    }

    return Instance;
  }

  /**
   * Starts as a default AdsControl so that isAds() and the other checks can be called before any
   * settings arrive. Replaced wholesale by setAdsControl.
   */
  private AdsControl adsControl;
  /**
   * These IDs are set by init. While either one is null, every native and interstitial method
   * returns without loading anything.
   */
  public AdMobID adMobID = null;
  public FacebookID facebookID = null;

  /**
   * Trace string that initInterstitial resets and then appends to, including from asynchronous
   * load callbacks. Overlapping loads can therefore add to the same string.
   */
  String logInitInterstitial = "initInterstitial-> ";
  /**
   * Shared-preference key for the epoch-millisecond time of the last interstitial close.
   * startTimer writes it and checkTime reads it.
   */
  private final String keySaveTimeForShowInterstitial = "keySaveTimeForShowInterstitial";

  /**
   * Builds the default settings object so that guards such as adsControl.isAds() have something to
   * call before setAdsControl runs.
   */
  public AdsManager() {
    adsControl = new AdsControl();
  }

  /**
   * Does nothing when premium or ads are off, leaving the IDs null, so enabling ads later through
   * setAdsControl needs another init call. AdMob is only initialised when adMobID is non-null, but
   * the Facebook library is always initialised. isRelease is forwarded to both libraries.
   */
  public void init(Activity activity, AdMobID adMobID, FacebookID facebookID, boolean isRelease) {
    if (isPremium || !adsControl.isAds()) {
      return;
    }
    this.adMobID = adMobID;
    this.facebookID = facebookID;
    MyAdMob.setRelease(isRelease);
    if (adMobID != null) MyAdMob.init(activity, adMobID.getAppID());
    MyFacebookAds.getInstance().init(activity, isRelease);
  }

  /**
   * Collapses the slot without removing it. With layout params present, only their height is set
   * to 0 and the visibility is left as it was; without params the view is set to GONE. A null
   * layout is ignored.
   */
  private void hideLayoutAds(LinearLayout layoutAds) {
    if (layoutAds != null) {
      if (layoutAds.getLayoutParams() != null) {
        layoutAds.getLayoutParams().height = 0;
      }
      else {
        layoutAds.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Fills a large native slot. If the priority starts with ADMOB, AdMob loads first when enabled
   * and Facebook is tried on failure; otherwise Facebook goes first with AdMob as the fallback.
   * When a network is disabled its step is skipped, and when every step fails or is disabled the
   * house-ad callback gets the same layout. Example: priority "admob" with only isNativeFacebook()
   * true goes straight to Facebook, and a Facebook error then calls the house-ad callback.
   */
  public void showNativeAdsLager(Activity activity, final LinearLayout layoutAds, Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
    // A null layout is treated like ads being off; hideLayoutAds then does nothing with it.
    if (isPremium || !adsControl.isAds() || layoutAds == null) {
      hideLayoutAds(layoutAds);
      return;
    }
    // Returns without touching the layout, so whatever it already held stays visible.
    if (facebookID == null || adMobID == null) {
      return;
    }
    // The placeholder replaces all existing children and stays until a loader or the house-ad
    // callback fills the same layout.
    View view = View.inflate(activity, R.layout.loading_ad_lager_for_admob_facebook, null);
    layoutAds.removeAllViews();
    layoutAds.addView(view);

    String facebook_native = facebookID.getFBNative();
    String admob_native = adMobID.getIdNative();
    if (adsControl != null) {
      // Upper-casing both sides makes the check case-insensitive, e.g. "AdMob_Facebook" becomes
      // "ADMOB_FACEBOOK", which starts with "ADMOB".
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (adsControl.isNativeAdmob()) {
          // Passes the large AdMob template and the nativeLager kind. The success callback adds
          // nothing, so a loaded AdMob ad triggers no further step.
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_lager_layout, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              // Runs only after AdMob failed. Facebook is the single fallback, and its error leads
              // straight to house ads without another AdMob attempt.
              super.onAdFailedToLoad(e);

              if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdLager(activity, facebook_native, layoutAds, new NativeAdListener() {
                  @Override
                  public void onMediaDownloaded(Ad ad) {

                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    // Last step of the AdMob-first chain: both networks failed.
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {

                  }

                  @Override
                  public void onAdClicked(Ad ad) {

                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }
                });
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }
          }, MyAdMob.nativeLager);
        }
        else if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdLager(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else {
          // Neither network is enabled, so the house-ad callback is the only content source.
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
      else {
        // Facebook-first branch, taken for any priority that does not start with ADMOB.
        if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdLager(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              // Checks AdMob only after Facebook's error. The AdMob listener here only reacts to
              // failure, handing the layout to house ads.
              if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_lager_layout, new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }
                }, MyAdMob.nativeLager);
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isNativeAdmob()) {
          // Facebook native is disabled, so AdMob is tried alone, with house ads on failure.
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_lager_layout, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }
          }, MyAdMob.nativeLager);
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
    }
  }

  /**
   * Same network order and fallbacks as showNativeAdsLager, but using the item-sized placeholder,
   * the item template and the nativeLagerItem kind. Its first guard does not test layoutAds for
   * null, so callers must pass a layout whenever ads are on and both IDs are set.
   */
  public void showNativeAdsLagerItem(Activity activity, final LinearLayout layoutAds, Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
    if (isPremium || !adsControl.isAds()) {
      hideLayoutAds(layoutAds);
      return;
    }
    if (facebookID == null || adMobID == null) {
      return;
    }
    View view = View.inflate(activity, R.layout.loading_ad_lager_item_for_admob_facebook, null);
    layoutAds.removeAllViews();
    layoutAds.addView(view);

    String facebook_native = facebookID.getFBNative();
    String admob_native = adMobID.getIdNative();
    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (adsControl.isNativeAdmob()) {
          // Item template paired with nativeLagerItem; every AdMob call in this method uses that
          // same pair.
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_item_layout, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);

              if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdLager(activity, facebook_native, layoutAds, new NativeAdListener() {
                  @Override
                  public void onMediaDownloaded(Ad ad) {

                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {

                  }

                  @Override
                  public void onAdClicked(Ad ad) {

                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }
                });
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }
          }, MyAdMob.nativeLagerItem);
        }
        else if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdLager(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
      else {
        if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdLager(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_item_layout, new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }
                }, MyAdMob.nativeLagerItem);
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isNativeAdmob()) {
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_item_layout, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }
          }, MyAdMob.nativeLagerItem);
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
    }
  }

  /**
   * Full-screen native variant of the same network chain. callBackIsLoad runs when either network
   * reports a load. callBackIsClick only runs from the Facebook listeners, because the AdMob
   * listeners here override no click callback. Both callbacks may be null. The house-ad callback
   * receives the layout whenever the chain ends without an ad.
   */
  public void showNativeAdsFull(Activity activity, final LinearLayout layoutAds, Function0<Unit> callBackIsLoad, Function0<Unit> callBackIsClick, Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
    if (isPremium || !adsControl.isAds()) {
      hideLayoutAds(layoutAds);
      return;
    }
    if (facebookID == null || adMobID == null) {
      return;
    }
    View view = View.inflate(activity, R.layout.loading_ad_full_for_admob_facebook, null);

    layoutAds.removeAllViews();
    layoutAds.addView(view);

    // Inflating with a null parent drops the root's XML layout params. Without this line, addView
    // would give the placeholder the LinearLayout's default wrap-content size instead of filling
    // the slot.
    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    String id_facebook_native = facebookID.getFBNative();
    String id_admob_native = adMobID.getIdNative();

    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (adsControl.isNativeAdmob()) {
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, id_admob_native, R.layout.admob_native_ad_full_layout, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
              // Signals a successful AdMob load to the caller. It stays silent on failure, where
              // the Facebook fallback may signal instead.
              if (callBackIsLoad != null) callBackIsLoad.invoke();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);

              if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdFull(activity, id_facebook_native, layoutAds, new NativeAdListener() {
                  @Override
                  public void onMediaDownloaded(Ad ad) {

                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {
                    if (callBackIsLoad != null) callBackIsLoad.invoke();
                  }

                  // Clicks are reported only for Facebook ads in this method.
                  @Override
                  public void onAdClicked(Ad ad) {
                    if (callBackIsClick != null) callBackIsClick.invoke();
                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }
                });
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }
          }, MyAdMob.nativeLager);
        }
        else if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdFull(activity, id_facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }

            @Override
            public void onAdLoaded(Ad ad) {
              if (callBackIsLoad != null) callBackIsLoad.invoke();
            }

            @Override
            public void onAdClicked(Ad ad) {
              if (callBackIsClick != null) callBackIsClick.invoke();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
      else {
        if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdFull(activity, id_facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              // AdMob fallback after a Facebook error. This listener reports both load and
              // failure, so the caller hears either callBackIsLoad or the house-ad callback.
              if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, id_admob_native, R.layout.admob_native_ad_full_layout, new AdListener() {
                  @Override
                  public void onAdLoaded() {
                    super.onAdLoaded();
                    if (callBackIsLoad != null) callBackIsLoad.invoke();
                  }

                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }
                }, MyAdMob.nativeLager);
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {
              if (callBackIsLoad != null) callBackIsLoad.invoke();
            }

            @Override
            public void onAdClicked(Ad ad) {
              if (callBackIsClick != null) callBackIsClick.invoke();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isNativeAdmob()) {
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, id_admob_native, R.layout.admob_native_ad_full_layout, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
              if (callBackIsLoad != null) callBackIsLoad.invoke();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }
          }, MyAdMob.nativeLager);
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
    }
  }

  /**
   * 50dp native variant of the same chain. The AdMob calls use the overload without a layout
   * resource together with the native50dp kind, and the Facebook calls use loadNativeAd50.
   */
  public void showNativeAds50dp(Activity activity, final LinearLayout layoutAds, Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
    if (isPremium || !adsControl.isAds()) {
      hideLayoutAds(layoutAds);
      return;
    }
    if (facebookID == null || adMobID == null) {
      return;
    }
    View view = View.inflate(activity, R.layout.loading_ad_50dp_for_admob_facebook, null);

    layoutAds.removeAllViews();
    layoutAds.addView(view);

    String facebook_native = facebookID.getFBNative();
    String admob_native = adMobID.getIdNative();
    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (adsControl.isNativeAdmob()) {
          // No template is passed here, so the look is chosen by MyAdMob from the native50dp kind.
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);

              if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAd50(activity, facebook_native, layoutAds, new NativeAdListener() {
                  @Override
                  public void onMediaDownloaded(Ad ad) {

                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {

                  }

                  @Override
                  public void onAdClicked(Ad ad) {

                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }
                });
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }
          }, MyAdMob.native50dp);
        }
        else if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAd50(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
      else {
        if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAd50(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              // After a Facebook error, AdMob is tried only if enabled. Its failure hands the
              // layout to house ads, and its success needs no callback here.
              if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }
                }, MyAdMob.native50dp);
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isNativeAdmob()) {
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }
          }, MyAdMob.native50dp);
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
    }
  }

  /**
   * Small native variant of the same chain. AdMob uses the template-less overload with the
   * nativeSmall kind, and Facebook uses loadNativeAdSmall.
   */
  public void showNativeAdsSmall(Activity activity, final LinearLayout layoutAds, Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
    if (isPremium || !adsControl.isAds()) {
      hideLayoutAds(layoutAds);
      return;
    }
    if (facebookID == null || adMobID == null) {
      return;
    }
    View view = View.inflate(activity, R.layout.loading_ad_small_for_admob_facebook, null);

    layoutAds.removeAllViews();
    layoutAds.addView(view);

    String facebook_native = facebookID.getFBNative();
    String admob_native = adMobID.getIdNative();
    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (adsControl.isNativeAdmob()) {
          // AdMob-first step; on failure it moves to Facebook small, or to house ads if Facebook
          // is disabled.
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);

              if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAdSmall(activity, facebook_native, layoutAds, new NativeAdListener() {
                  @Override
                  public void onMediaDownloaded(Ad ad) {

                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {

                  }

                  @Override
                  public void onAdClicked(Ad ad) {

                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }
                });
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }
          }, MyAdMob.nativeSmall);
        }
        else if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdSmall(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
      else {
        // Facebook-first branch for the small size, with AdMob small as its fallback.
        if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAdSmall(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }
                }, MyAdMob.nativeSmall);
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isNativeAdmob()) {
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }
          }, MyAdMob.nativeSmall);
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
    }
  }

  /**
   * 180 native variant of the same chain, using the 180 placeholder, the
   * admob_native_ad_180_layout template with the native180 kind, and loadNativeAd180 for Facebook.
   * Like the large variant, a null layout is hidden instead of loaded.
   */
  public void showNativeAds180(Activity activity, final LinearLayout layoutAds, Function1<LinearLayout, Unit> callLoadNativeWithHouseAds) {
    if (isPremium || !adsControl.isAds() || layoutAds == null) {
      hideLayoutAds(layoutAds);
      return;
    }
    if (facebookID == null || adMobID == null) {
      return;
    }
    View view = View.inflate(activity, R.layout.loading_ad_180_for_admob_facebook, null);

    if (layoutAds != null) {
      layoutAds.removeAllViews();
      layoutAds.addView(view);
    }

    String facebook_native = facebookID.getFBNative();
    String admob_native = adMobID.getIdNative();
    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (adsControl.isNativeAdmob()) {
          // Every AdMob call in this method pairs the 180 template with native180.
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_180_layout, new AdListener() {
            @Override
            public void onAdLoaded() {
              super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);

              if (adsControl.isNativeFacebook()) {
                MyFacebookAds.loadNativeAd180(activity, facebook_native, layoutAds, new NativeAdListener() {
                  @Override
                  public void onMediaDownloaded(Ad ad) {

                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {

                  }

                  @Override
                  public void onAdClicked(Ad ad) {

                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }
                });
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }
          }, MyAdMob.native180);
        }
        else if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAd180(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
      else {
        if (adsControl.isNativeFacebook()) {
          MyFacebookAds.loadNativeAd180(activity, facebook_native, layoutAds, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
              // AdMob is only a fallback after a Facebook error; an AdMob failure then gives the
              // layout to house ads.
              if (adsControl.isNativeAdmob()) {
                MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_180_layout, new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
                  }
                }, MyAdMob.native180);
              }
              else {
                if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isNativeAdmob()) {
          MyAdMob.loadNativeSizeLager(activity, layoutAds, null, admob_native, R.layout.admob_native_ad_180_layout, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
            }
          }, MyAdMob.native180);
        }
        else {
          if (callLoadNativeWithHouseAds != null) callLoadNativeWithHouseAds.invoke(layoutAds);
        }
      }
    }
  }

  /**
   * Preloads an interstitial for a later showInterstitial. It uses the same priority order as the
   * native methods: the preferred network first, and the other one only when the first fails to
   * load. It never calls house ads, since that choice happens at show time. The listeners also
   * keep isAdsFullScreenShowing in step, and the AdMob fallback under Facebook priority stamps the
   * close time itself.
   */
  public void initInterstitial(Activity activity) {
    // Reset on every call, so the trace only covers the current load and its callbacks.
    logInitInterstitial = "initInterstitial-> ";
    if (isPremium || !adsControl.isAds()) {
      logInitInterstitial += " return check isPremium and adsControl";
      Log.d(TAG, logInitInterstitial);
      return;
    }
    // Returns without logging when init has not supplied both IDs.
    if (facebookID == null || adMobID == null) {
      return;
    }
    String id_facebook_interstitial = facebookID.getFBInterstitial();
    String id_admob_interstitial = adMobID.getIdInterstitial();

    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        logInitInterstitial += "Priority ADMOB-> ";
        Log.d(TAG, logInitInterstitial);
        if (adsControl.isInterstitialAdmob()) {
          logInitInterstitial += " InterstitialAdmob = true-> ";
          Log.d(TAG, logInitInterstitial);
          // AdMob load under AdMob priority. Failure leads to a Facebook load if enabled,
          // otherwise nothing more is loaded until the next show attempt.
          MyAdMob.reloadInterstitial(activity, id_admob_interstitial, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
              super.onAdFailedToLoad(e);
              logInitInterstitial += " Admob interstitial onAdFailedToLoad -> ";
              Log.d(TAG, logInitInterstitial);
              if (adsControl.isInterstitialFacebook()) {
                logInitInterstitial += " start load Facebook -> ";
                Log.d(TAG, logInitInterstitial);
                MyFacebookAds.getInstance().loadInterstitial(activity, id_facebook_interstitial, new InterstitialAdListener() {
                  @Override
                  public void onInterstitialDismissed(Ad ad) {
                    // The Facebook fallback's dismiss only clears the full-screen flag. Continuing
                    // and re-stamping the time are left to the listener that showInterstitial
                    // installs.
                    setAdsFullScreenShowing(false);
                  }

                  @Override
                  public void onError(Ad ad, AdError adError) {
                    logInitInterstitial += " interstitial Facebook onError";
                    Log.d(TAG, logInitInterstitial);
                  }

                  @Override
                  public void onAdLoaded(Ad ad) {
                    logInitInterstitial += " interstitial Facebook onAdLoaded";
                    Log.d(TAG, logInitInterstitial);
                  }

                  @Override
                  public void onAdClicked(Ad ad) {

                  }

                  @Override
                  public void onLoggingImpression(Ad ad) {

                  }

                  @Override
                  public void onInterstitialDisplayed(Ad ad) {
                    setAdsFullScreenShowing(true);
                  }
                });
              }
            }

            @Override
            public void onAdLoaded() {
              super.onAdLoaded();
              logInitInterstitial += " Admob interstitial onAdLoaded";
              Log.d(TAG, logInitInterstitial);
            }

            @Override
            public void onAdImpression() {
              super.onAdImpression();
              setAdsFullScreenShowing(true);
            }

            @Override
            public void onAdOpened() {
              super.onAdOpened();
              setAdsFullScreenShowing(true);
            }
          });
        }
        else if (adsControl.isInterstitialFacebook()) {
          MyFacebookAds.getInstance().loadInterstitial(activity, id_facebook_interstitial, new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
              setAdsFullScreenShowing(false);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
              setAdsFullScreenShowing(true);
            }
          });
        }
      }
      else {
        logInitInterstitial += "Priority FACEBOOK-> ";
        Log.d(TAG, logInitInterstitial);
        if (adsControl.isInterstitialFacebook()) {
          MyFacebookAds.getInstance().loadInterstitial(activity, id_facebook_interstitial, new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
              setAdsFullScreenShowing(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
              setAdsFullScreenShowing(false);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
              logInitInterstitial += "Interstitial onError FACEBOOK-> ";
              Log.d(TAG, logInitInterstitial);
              // A Facebook load error falls back to AdMob only if AdMob interstitials are enabled.
              if (adsControl.isInterstitialAdmob()) {
                logInitInterstitial += "Start load Admob-> ";
                Log.d(TAG, logInitInterstitial);
                MyAdMob.reloadInterstitial(activity, id_admob_interstitial, new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    logInitInterstitial += "Interstitial onAdFailedToLoad Admob";
                    Log.d(TAG, logInitInterstitial);
                  }

                  @Override
                  public void onAdLoaded() {
                    super.onAdLoaded();
                    logInitInterstitial += "Interstitial onAdLoaded Admob";
                    Log.d(TAG, logInitInterstitial);
                  }

                  @Override
                  public void onAdImpression() {
                    super.onAdImpression();
                    setAdsFullScreenShowing(true);
                  }

                  @Override
                  public void onAdOpened() {
                    super.onAdOpened();
                    setAdsFullScreenShowing(true);
                  }

                  // This fallback listener also stamps the close time via startTimer. That resets
                  // the spacing that checkTime measures.
                  @Override
                  public void onAdClosed() {
                    super.onAdClosed();
                    startTimer();
                    setAdsFullScreenShowing(false);
                  }
                });
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {
              logInitInterstitial += "Interstitial onAdLoaded Facebook";
              Log.d(TAG, logInitInterstitial);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (adsControl.isInterstitialAdmob()) {
          // AdMob alone with a null listener, so this load appends nothing to the trace and sets
          // no full-screen flag.
          MyAdMob.reloadInterstitial(activity, id_admob_interstitial, null);
        }
      }
    }
  }

  /**
   * Shows a ready interstitial, choosing the network by priority. A network counts as ready only
   * when its ad is loaded and it is enabled in adsControl. The caller's listener runs after the ad
   * closes, not when it opens. With nothing ready, the house-ad callback gets the listener, or the
   * listener runs at once when no callback is registered, and a capped reload starts.
   */
  public void showInterstitial(Activity activity, OnContinueListener onContinueListenerParam) {
    if (isPremium || !adsControl.isAds()) {
      if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
      return;
    }
    if (adsControl != null) {
      if (adsControl.getPriority().toUpperCase().startsWith(ADMOB.toUpperCase())) {
        if (MyAdMob.Companion.isLoadedInterstitial() && adsControl.isInterstitialAdmob()) {
          MyAdMob.Companion.showInterstitial(activity, new AdListener() {
            @Override
            public void onAdClosed() {
              super.onAdClosed();
              // startTimer runs before the caller's continue, so a checkTime made from inside that
              // continue already sees the new close time. initInterstitial then preloads the next
              // ad.
              startTimer();
              if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
              initInterstitial(activity);
              setAdsFullScreenShowing(false);
            }

            @Override
            public void onAdOpened() {
              super.onAdOpened();
              setAdsFullScreenShowing(true);
            }

            @Override
            public void onAdImpression() {
              super.onAdImpression();
              setAdsFullScreenShowing(true);
            }
          });
        }
        else if (MyFacebookAds.getInstance().isLoadedInterstitial() && adsControl.isInterstitialFacebook()) {
          MyFacebookAds.getInstance().showInterstitial(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
              startTimer();
              if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
              initInterstitial(activity);
              setAdsFullScreenShowing(false);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
              setAdsFullScreenShowing(true);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
          });
        }
        else {
          // Nothing ready. Example: with the count at 29, this branch shows house ads, raises the
          // count to 30 and reloads. Every later miss still shows house ads or continues, but no
          // longer reloads from here.
          if (getCallLoadInterstitialWithHouseAds() != null) {
            getCallLoadInterstitialWithHouseAds().invoke(onContinueListenerParam);
          }
          else {
            if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
          }
          if (countCallInitInterstitial < MAX_CALL_INIT_INTERSTITIAL) {
            countCallInitInterstitial++;
            initInterstitial(activity);
          }
        }
      }
      else {
        // Under Facebook priority, Facebook is checked first and AdMob second.
        if (MyFacebookAds.getInstance().isLoadedInterstitial() && adsControl.isInterstitialFacebook()) {
          MyFacebookAds.getInstance().showInterstitial(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
              setAdsFullScreenShowing(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
              startTimer();
              if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
              initInterstitial(activity);
              setAdsFullScreenShowing(false);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
          });
        }
        else if (MyAdMob.Companion.isLoadedInterstitial() && adsControl.isInterstitialAdmob()) {
          MyAdMob.Companion.showInterstitial(activity, new AdListener() {
            @Override
            public void onAdClosed() {
              // Same close sequence as the other networks: stamp the time, continue, preload
              // again, then clear the full-screen flag.
              startTimer();
              if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
              initInterstitial(activity);
              setAdsFullScreenShowing(false);
            }

            @Override
            public void onAdOpened() {
              super.onAdOpened();
              setAdsFullScreenShowing(true);
            }

            @Override
            public void onAdImpression() {
              super.onAdImpression();
              setAdsFullScreenShowing(true);
            }


          });
        }
        else {
          // Facebook-priority miss: the same house-ad or continue fallback and capped reload as
          // the AdMob-priority miss.
          if (getCallLoadInterstitialWithHouseAds() != null) {
            getCallLoadInterstitialWithHouseAds().invoke(onContinueListenerParam);
          }
          else {
            if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
          }
          if (countCallInitInterstitial < MAX_CALL_INIT_INTERSTITIAL) {
            countCallInitInterstitial++;
            initInterstitial(activity);
          }
        }
      }
    }
    else {
      if (getCallLoadInterstitialWithHouseAds() != null) {
        getCallLoadInterstitialWithHouseAds().invoke(onContinueListenerParam);
      }
      else {
        if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
      }
    }
  }

  /**
   * Records the current epoch milliseconds under keySaveTimeForShowInterstitial; checkTime
   * measures elapsed time from this value.
   */
  public void startTimer() {
    UtilLibSharePrefKotlin.putLong(keySaveTimeForShowInterstitial, System.currentTimeMillis());
  }

  /**
   * Reports whether either network has an enabled, loaded interstitial. Unlike the show methods,
   * it does not check the premium flag or isAds().
   */
  public boolean isInterstitialLoaded() {
    if ((MyAdMob.Companion.isLoadedInterstitial() && adsControl.isInterstitialAdmob())) {
      return true;
    }
    else if ((MyFacebookAds.getInstance().isLoadedInterstitial() && adsControl.isInterstitialFacebook())) {
      return true;
    }
    return false;
  }

  /**
   * Returns whether at least timeWaitForShowInterstitial milliseconds have passed since the last
   * stamp. With no stamp saved, the default 0 makes the elapsed time the full epoch value, so it
   * returns true. Example: stamp 1_000_000 and now 1_045_000 give 45_000, so a wait of 30_000
   * passes and a wait of 60_000 fails.
   */
  public boolean checkTime(int timeWaitForShowInterstitial) {
    long timeWhenLoadInterstitial = UtilLibSharePrefKotlin.getLong(keySaveTimeForShowInterstitial, 0);
    long time = System.currentTimeMillis() - timeWhenLoadInterstitial;
    Log.e(TAG, "checkTime timeWaitForShowInterstitial = " + timeWaitForShowInterstitial);
    Log.e(TAG, "checkTime time = " + time);
    if (time >= timeWaitForShowInterstitial) {
      return true;
    }
    return false;
  }

  /**
   * False from the moment the loading dialog appears until the wrapped continue runs. Meanwhile,
   * further showInterstitialWithTime calls skip the ad and continue immediately, which prevents
   * stacked dialogs and double shows.
   */
  boolean isEndTimeDelay = true;

  /**
   * Shows an interstitial only if the spacing from checkTime has elapsed. The work runs through
   * UtilLibKotlin.handlerDoWork. If either network has a loaded ad, a loading dialog is shown and
   * showInterstitial is called 500 ms later with a wrapper listener. That wrapper closes the
   * dialog, re-opens the gate and then calls the caller's listener. If nothing is loaded, house
   * ads or the listener run directly, with no dialog and no reload.
   */
  public void showInterstitialWithTime(Activity activity, OnContinueListener onContinueListenerParam, int timeWaitForShowInterstitialParam) {
    if (isPremium || !adsControl.isAds() || !isEndTimeDelay) {
      if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
      return;
    }
    UtilLibKotlin.handlerDoWork(new UtiLibThreadKotlin.IHandler() {
      @Override
      public void onWork() {
        if (!checkTime(timeWaitForShowInterstitialParam)) {
          if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
          return;
        }
        // This readiness check ignores the per-network enable flags. A loaded ad on a disabled
        // network still leads into showInterstitial, which then takes its house-ad path.
        if ((MyAdMob.Companion.isLoadedInterstitial() || (MyFacebookAds.getInstance().isLoadedInterstitial()))) {
          // Dismisses any earlier dialog before the field is overwritten, so an old dialog is not
          // left on screen without a reference.
          if (dialogLoadingForShowInterstitialAndVideo != null) {
            dialogLoadingForShowInterstitialAndVideo.dismiss();
          }
          dialogLoadingForShowInterstitialAndVideo = new DialogLoadingForShowInterstitialAndVideo(activity);
          dialogLoadingForShowInterstitialAndVideo.show();
          // Closed before the 500 ms delay so that calls made during the wait also skip.
          isEndTimeDelay = false;
          // The no-argument Handler binds to the current thread's Looper, so onWork must run on a
          // thread that has one.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              showInterstitial(activity, new OnContinueListener() {
                @Override
                public void onContinue() {
                  UtilLibKotlin.handlerDoWork(new UtiLibThreadKotlin.IHandler() {
                    @Override
                    public void onWork() {
                      if (dialogLoadingForShowInterstitialAndVideo != null) {
                        // dismiss can throw IllegalArgumentException when the dialog's window is
                        // no longer attached; the catch keeps that from escaping the continue
                        // callback.
                        try {
                          dialogLoadingForShowInterstitialAndVideo.dismiss();
                          dialogLoadingForShowInterstitialAndVideo.setCancelable(true);
                        }
                        catch (IllegalArgumentException e) {
                          System.out.print(e);
                        }
                      }
                    }
                  });

                  // Re-opens the gate before the caller continues, so the caller's next step may
                  // request another timed interstitial.
                  isEndTimeDelay = true;
                  if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
                  Log.e(TAG, "showInterstitialWithTime DONE timeWaitForShowInterstitialParam = " + timeWaitForShowInterstitialParam);
                }
              });
            }
          }, 500);
        }
        else {
          if (getCallLoadInterstitialWithHouseAds() != null) {
            getCallLoadInterstitialWithHouseAds().invoke(onContinueListenerParam);
          }
          else {
            if (onContinueListenerParam != null) onContinueListenerParam.onContinue();
          }
        }

      }
    });
  }

  /**
   * Premium users get closeVideoAndReward straight away, as if rewarded. With ads on and AdMob
   * video enabled, the video loads and shows, and closeVideoAndReward runs only when a reward is
   * earned. Otherwise listener runs instead. The video branch itself never calls listener, so
   * closing without a reward calls neither callback from here.
   */
  public void loadAndShowVideo(Activity activity, FrameLayout layout, String videoAdId, String videoAdIdFallback, OnContinueListener listener, OnContinueListener closeVideoAndReward) {
    if (isPremium) {
      if (closeVideoAndReward != null) closeVideoAndReward.onContinue();
      return;
    }
    if (adsControl.isAds() && (adsControl.isVideoAdmob())) {
      MyAdMob.loadVideoAndShow(activity, layout, videoAdId, videoAdIdFallback, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          if (closeVideoAndReward != null) closeVideoAndReward.onContinue();
        }
      });
    }
    else {
      if (listener != null) listener.onContinue();
    }
  }

  /**
   * False for premium users or when ads are off; otherwise asks MyAdMob.
   */
  public boolean isShowLoadingVideo() {
    if (isPremium || !adsControl.isAds()) {
      return false;
    }
    return MyAdMob.isShowLoadingVideo();
  }

  public AdsControl getAdsControl() {
    return adsControl;
  }

  /**
   * Shared across showInterstitialWithTime calls so that a new call can dismiss the previous
   * dialog.
   */
  DialogLoadingForShowInterstitialAndVideo dialogLoadingForShowInterstitialAndVideo;

  /**
   * Parses the JSON into AdsControl and saves the raw text before checking the result. Gson
   * returns null for empty input, so an empty string is saved but leaves the current settings in
   * place. Malformed JSON throws from fromJson before anything is saved.
   */
  public void setAdsControl(String json) {
    AdsControl adsControl = new Gson().fromJson(json, AdsControl.class);
    UtilLibSharePrefKotlin.putString(KEY_SAVE_DATA_CONTROL_ADS_VIA_API, json);
    if (adsControl == null) {
      return;
    }
    setAdsControl(adsControl);
    // Debug output of the start-activity interstitial settings from the newly applied control.
    MyLog.d("LOC_TEST_CONTROL_ADS", "is_insta=" + adsControl.getPercent_interstitial_startActivity());
    MyLog.d("LOC_TEST_CONTROL_ADS", "is_insta=" + adsControl.is_interstitial_startActivity);
    MyLog.d(TAG, "Save data " + KEY_SAVE_DATA_CONTROL_ADS_VIA_API + " = " + json);
  }

  /**
   * Applies the control passed in. If that control gives remote config priority and a non-empty
   * remote JSON is saved under KEY_SAVE_DATA_REMOTE_CONFIG, the parsed remote control replaces it.
   * The remote one is not checked for its own priority flag. A parse error is only printed and
   * keeps the control that was passed in. adsControl must be non-null, since it is dereferenced
   * immediately.
   */
  public void setAdsControl(AdsControl adsControl) {
    this.adsControl = adsControl;
    if (adsControl.isPriorityFirebaseRemoteConfig()) {
      String jsonDataConfig = UtilLibSharePrefKotlin.getString(KEY_SAVE_DATA_REMOTE_CONFIG, "");
      // The empty default read above means nothing saved, so the passed-in control stays.
      if (jsonDataConfig != null && jsonDataConfig.length() > 0) {
        try {
          AdsControl remoteAdsControl = new Gson().fromJson(jsonDataConfig, AdsControl.class);
          if (remoteAdsControl != null) this.adsControl = remoteAdsControl;
          MyLog.d(TAG, "setAdsControl isPriorityFirebaseRemoteConfig = true");
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Only flips the flag. Ads already placed stay on screen, and the flag takes effect on the next
   * call to an ad method.
   */
  public void setPremium(boolean premium) {
    isPremium = premium;
  }

  public boolean isAdsFullScreenShowing() {
    return isAdsFullScreenShowing;
  }

  /**
   * Written by the ad listeners above; callers can read it to tell whether an interstitial
   * currently covers the screen.
   */
  public void setAdsFullScreenShowing(boolean adsFullScreenShowing) {
    isAdsFullScreenShowing = adsFullScreenShowing;
  }

  public boolean isPremium() {
    return isPremium;
  }
}
