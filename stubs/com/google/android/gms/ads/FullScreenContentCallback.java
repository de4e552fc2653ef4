// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not served here.
// No ad ever loads: every load reports onAdFailedToLoad to the listener given; no reward is ever granted.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
