/*
 * Wraps the Facebook Audience Network SDK to load and show one interstitial ad and to fill layouts
 * with native ads. A process-wide singleton holds a single InterstitialAd, created on the first
 * load and reused after that. Each load installs a listener that passes every event to the
 * load-time listener and then to the show-time listener, and on a load error it retries with a
 * growing delay. The static native-ad methods pick a layout resource and take ads from a shared
 * NativeAdsManager: the first call creates and loads it, and later calls take its next ad at once.
 * init sets the SDK up and the release flag that loadInterstitial reads.
 */
package g3.module.libfacebookads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class MyFacebookAds {

    /**
     * Created by the first loadInterstitial and never replaced, so the placement ID passed to
     * later calls has no effect.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by showInterstitial and read each time an event fires, so a new call redirects events of
     * the current ad; the no-argument overload sets it to null.
     */
    private InterstitialAdListener interstitialAdListener;
    /**
     * Listener that the latest load passed to the SDK; the retry runnable reloads only while this
     * is non-null, and init clears it.
     */
    private InterstitialAdListener interstitialAdListenerInMethod;
    private final String TAG = MyFacebookAds.class.getSimpleName();

    /**
     * Stays true until init says otherwise; when false, a test device is registered and a
     * placeholder placement is used.
     */
    private boolean isRelease = true;
    /**
     * These two flip together: display sets showing true and closed false, and dismissal reverses
     * both.
     */
    private boolean isShowInterstitial = false;
    private boolean isClosedInterstitial = false;

    public void init(Activity activity, boolean isRelease) {
        AudienceNetworkAds.initialize(activity);
        if (!isRelease) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        }
        this.isRelease = isRelease;

        // A retry that is already posted checks this field before it reloads, so clearing it here
        // stops that retry.
        interstitialAdListenerInMethod = null;
    }

    private static MyFacebookAds Instance;
    /**
     * Lazily created on the first call; every later call returns the same instance.
     */
    public static MyFacebookAds getInstance() {
        if (Instance == null) {
            Instance = new MyFacebookAds();
        }
        return Instance;
    }

    /**
     * Retry delay in milliseconds, reset to 10000 on each load and doubled before each retry. From
     * 10000 a run of errors gives retries after 20000, 40000, 80000 and 160000 ms; 160000 fails
     * the 120000 check, so a fifth error schedules nothing.
     */
    int timeWaitForReload = 10000;
    public void loadInterstitial(Activity activity, String InterstitialAdID, final InterstitialAdListener interstitialAdListenerParam) {
        // The placement override only happens here, when the ad is created.
        if (interstitialAd == null) {
            if(!isRelease) {
                InterstitialAdID = "YOUR_PLACEMENT_ID";
            }
            interstitialAd = new InterstitialAd(activity, InterstitialAdID);
        }
        // With a valid ad already loaded, this call returns before its listener is installed, so
        // the listener from the earlier load keeps getting the events.
        if (isLoadedInterstitial()) return;

        Log.d("loadInterstitial", "Interstitial=" + InterstitialAdID);
        timeWaitForReload = 10000;
        // Each callback below notifies the load-time listener first, then the show-time listener,
        // if either is non-null.
        interstitialAdListenerInMethod = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
                isShowInterstitial = true;
                isClosedInterstitial = false;

                if (interstitialAdListenerParam != null) {
                    interstitialAdListenerParam.onInterstitialDisplayed(ad);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialDisplayed(ad);
                }
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                isShowInterstitial = false;
                isClosedInterstitial = true;

                if (interstitialAdListenerParam != null) {
                    interstitialAdListenerParam.onInterstitialDismissed(ad);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialDismissed(ad);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());

                // Listeners hear about the error before the retry is scheduled, even when the
                // delay limit means no retry follows.
                if (interstitialAdListenerParam != null) {
                    interstitialAdListenerParam.onError(ad, adError);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onError(ad, adError);
                }

                if(timeWaitForReload < 2*60000) {
                    timeWaitForReload = timeWaitForReload*2;
                    // Handler() uses the Looper of the thread that runs this callback. The
                    // runnable reads the field when it fires, so a later load that replaced the
                    // listener makes the retry use the newer one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(interstitialAdListenerInMethod != null) {
                                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerInMethod).build());
                            }
                        }
                    }, timeWaitForReload);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                if (interstitialAdListenerParam != null) {
                    interstitialAdListenerParam.onAdLoaded(ad);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
                if (interstitialAdListenerParam != null) {
                    interstitialAdListenerParam.onAdClicked(ad);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onAdClicked(ad);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
                if (interstitialAdListenerParam != null) {
                    interstitialAdListenerParam.onLoggingImpression(ad);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onLoggingImpression(ad);
                }
            }
        };
        // Starts the request; the result arrives through the listener above.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListenerInMethod).build());
    }

    public void showInterstitial(InterstitialAdListener interstitialAdListener) {
        // The listener is stored before any check, so it is kept even when nothing is shown.
        this.interstitialAdListener = interstitialAdListener;
        if (interstitialAd != null) {
            // Nothing is shown and nothing is called back when there is no ad, it has not loaded,
            // or it has been invalidated.
            if (interstitialAd.isAdLoaded()) {
                // Check if ad is already expired or invalidated, and do not show ad if that is the case.
                if (interstitialAd.isAdInvalidated()) {
                    return;
                }
                interstitialAd.show();
            }
        }
    }

    public void showInterstitial() {
        showInterstitial(null);
    }

    /**
     * True only when the ad exists, has loaded, and has not been invalidated.
     */
    public boolean isLoadedInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                return false;
            }
            if (interstitialAd.isAdInvalidated()) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Shared by all native calls whatever their placement ID; it is replaced whenever it is null
     * or not loaded yet.
     */
    public static NativeAdsManager nativeAdsManager;
    /**
     * Each of these wrappers only chooses a layout resource and forwards to the five-argument
     * loadNativeAdLager.
     */
    public static void loadNativeAdFull(Activity activity, String NativeAdID, LinearLayout layoutContainer, NativeAdListener mNativeAdListener) {
        loadNativeAdLager(activity, NativeAdID, layoutContainer, R.layout.facebook_native_ad_full_layout, mNativeAdListener);
    }

    public static void loadNativeAdLager(Activity activity, String NativeAdID, LinearLayout layoutContainer, NativeAdListener mNativeAdListener) {
        loadNativeAdLager(activity, NativeAdID, layoutContainer, R.layout.facebook_native_ad_larger_layout, mNativeAdListener);
    }

    public static void loadNativeAdSmall(Activity activity, String NativeAdID, LinearLayout layoutContainer, NativeAdListener mNativeAdListener) {
        loadNativeAdLager(activity, NativeAdID, layoutContainer, R.layout.facebook_native_ad_small_layout, mNativeAdListener);
    }
    public static void loadNativeAd180(Activity activity, String NativeAdID, LinearLayout layoutContainer, NativeAdListener mNativeAdListener) {
        loadNativeAdLager(activity, NativeAdID, layoutContainer, R.layout.facebook_native_ad_180_layout, mNativeAdListener);
    }
    public static void loadNativeAd50(Activity activity, String NativeAdID, LinearLayout layoutContainer, NativeAdListener mNativeAdListener) {
        loadNativeAdLager(activity, NativeAdID, layoutContainer, R.layout.facebook_native_ad_50dp_layout, mNativeAdListener);
    }

    /**
     * Binds a native ad to a freshly inflated layout and returns it without attaching it to a
     * parent. The layout must contain every ID looked up below, or the calls on the missing views
     * throw NullPointerException.
     */
    public static com.facebook.ads.NativeAdLayout inflateAd(Activity activity, com.facebook.ads.NativeAd nativeAd, int idLayout) {
        // Unregister last ad
        nativeAd.unregisterView();

        // With a null root the view is not attached, and the caller adds it to its container.
        com.facebook.ads.NativeAdLayout adView = (com.facebook.ads.NativeAdLayout) LayoutInflater.from(activity).inflate(idLayout, null);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        LinearLayout adUnit = adView.findViewById(R.id.ad_unit);

        // Add the AdOptionsView
        com.facebook.ads.AdOptionsView adOptionsView = new com.facebook.ads.AdOptionsView(activity, nativeAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        com.facebook.ads.MediaView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button are clickable; media and icon views go to the SDK as
        // separate arguments.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adUnit,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        setColorBackgroundInstall(nativeAdCallToAction, sponsoredLabel);

        return adView;
    }

    private static void setColorBackgroundInstall(TextView nativeAdCallToAction, TextView sponsoredLabel){
        // Colors change only when the background string is non-empty; the text color is then
        // parsed too, so it must also be a valid color such as "#FFFFFF", or Color.parseColor
        // throws IllegalArgumentException.
        if(!colorBackgroundNative.isEmpty()) {
            nativeAdCallToAction.setBackgroundColor(Color.parseColor(colorBackgroundNative));
            nativeAdCallToAction.setTextColor(Color.parseColor(colorTextNative));
        }
    }

    /**
     * Values in Color.parseColor format; empty strings keep the colors from the layout.
     */
    public static String colorBackgroundNative = "";
    public static String colorTextNative = "";

    public static void loadNativeAdLager(Activity activity, String NativeAdID, LinearLayout layoutContainer, int idLayout, NativeAdListener mNativeAdListener) {

        // Its only step is to forward to loadMultiNativeAd with the same arguments.
        loadMultiNativeAd(activity, NativeAdID, layoutContainer, idLayout, mNativeAdListener);
    }

    /**
     * Shows the next ad of the shared nativeAdsManager, or creates and loads a new manager if none is loaded yet.
     */
    public static void loadMultiNativeAd(Activity activity, String NativeAdID,
                                         LinearLayout layoutContainer,
                                         int idLayout,
                                         NativeAdListener mNativeAdListener) {
        // The ID must not be null, since length() is called on it; an empty ID becomes the
        // placeholder placement.
        if (NativeAdID.length() == 0) {
            NativeAdID = "YOUR_PLACEMENT_ID";
        }
        Log.d("loadInterstitial", "NativeAd=" + NativeAdID);

        // A second call made while the first manager is still loading also lands here, makes
        // another manager and replaces the field.
        if(nativeAdsManager == null || !nativeAdsManager.isLoaded()) {
            // The 5 is the number of ads requested in one batch.
            final NativeAdsManager manager = new NativeAdsManager(activity, NativeAdID, 5);
            nativeAdsManager = manager;
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    Log.d("FACEBOOK", "onAdLoaded");
                    // Reads the manager this listener was set on, even if the static field now
                    // holds a newer one. With a null container the ads stay loaded but
                    // nothing is shown and no listener is called.
                    if(layoutContainer != null) {
                        NativeAd nativeAd = manager.nextNativeAd();
                        if (nativeAd != null) {
                            layoutContainer.removeAllViews();
                            com.facebook.ads.NativeAdLayout adView = MyFacebookAds.inflateAd(activity, nativeAd, idLayout);
                            layoutContainer.addView(adView);
                            if (mNativeAdListener != null) {
                                mNativeAdListener.onAdLoaded(nativeAd);
                            }
                        }
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    Log.d("FACEBOOK", "onError = "+adError.getErrorMessage());
                    // The error is reported with a null ad, because the manager's callback gives
                    // no single ad.
                    if (mNativeAdListener != null) {
                        mNativeAdListener.onError(null, adError);
                    }
                }
            });
        } else {
            if(layoutContainer != null) {
                // When the manager returns null, the container is left as it was and the listener
                // is not called.
                NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                if (nativeAd != null) {
                    layoutContainer.removeAllViews();
                    com.facebook.ads.NativeAdLayout adView = MyFacebookAds.inflateAd(activity, nativeAd, idLayout);
                    layoutContainer.addView(adView);
                    if (mNativeAdListener != null) {
                        mNativeAdListener.onAdLoaded(nativeAd);
                    }
                }
            }
            // Returning here keeps an already loaded manager from being asked to load again.
            return;
        }


        // Tries to cache all media first; if that throws, it tries once more with no media
        // caching, and an exception from that second call propagates.
        try {
            nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        }catch (Exception e) {
            nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.NONE);
        }
    }
}
