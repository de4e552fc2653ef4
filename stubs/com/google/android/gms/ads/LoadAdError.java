// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not served here.
// No ad ever loads: every load reports onAdFailedToLoad to the listener given; no reward is ever granted.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
