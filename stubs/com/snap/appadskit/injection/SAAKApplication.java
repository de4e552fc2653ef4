// Stand-in for Snap's App Ads Kit (com.snap.appadskit), which is not served here: it holds no ads, so there is nothing to release.
package com.snap.appadskit.injection;

public class SAAKApplication {
    public static void destroy() {
    }
}
