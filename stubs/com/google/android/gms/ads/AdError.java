// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not served here.
// No ad ever loads: every load reports onAdFailedToLoad to the listener given; no reward is ever granted.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
