// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which is not served here.
// Nothing ever fills: every load reports its error to the listener given.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
