package g3.modulehouseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Full-screen house ad ("more apps" promotion) shown in place of an interstitial that no network
 * filled. GlobalApplication asks isLoadAds() first and shows the dialog only when it is true; the
 * listener runs when the dialog closes. No house-ad entry is known to the app, so isLoadAds() is
 * false and callers continue without it.
 */
public class DialogHouseAds extends Dialog {

    public DialogHouseAds(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setOnDismissListener(onDismissListener);
    }

    public boolean isLoadAds() {
        return false;
    }
}
