// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which is not served here.
// Nothing ever fills: every load reports its error to the listener given.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
