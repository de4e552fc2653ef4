package g3.editor;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * House-ads ("more apps") fallback for native ad slots. It is reached only after both ad networks
 * failed. No house-ad entry is known to the app, so a slot handed here is emptied and collapsed,
 * the same way AdsManager hides a slot when ads are off.
 */
public class ControlMoreApp {
    private static final String TAG = "ControlMoreApp";

    public static void requestUpdateListMoreApp(Activity activity) {
        Log.d(TAG, "requestUpdateListMoreApp: no house-ad list");
    }

    /**
     * A null container is ignored. adsSize is the slot size of GlobalApplication (0 small ... 6
     * large item).
     */
    public static void loadNative(Activity activity, LinearLayout layoutAds, int adsSize) {
        if (layoutAds == null) return;
        Log.d(TAG, "loadNative size " + adsSize + ": no house ad, slot collapsed");
        layoutAds.removeAllViews();
        if (layoutAds.getLayoutParams() != null) {
            layoutAds.getLayoutParams().height = 0;
            layoutAds.requestLayout();
        } else {
            layoutAds.setVisibility(View.GONE);
        }
    }
}
