// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not served here.
// No ad ever loads: every load reports onAdFailedToLoad to the listener given; no reward is ever granted.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
