// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), which is not served here.
// Nothing ever fills: every load reports its error to the listener given.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
