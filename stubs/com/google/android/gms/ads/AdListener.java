// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not served here.
// No ad ever loads: every load reports onAdFailedToLoad to the listener given; no reward is ever granted.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }
}
