package g3.moduleadsmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Full-screen native ad shown while the menu starts. The ad comes from AdsManager.showNativeAdsFull;
 * when neither network fills, the house-ads callback gets the container. The dialog closes on its
 * close button, on an ad click, or at once when the slot is left empty (premium, ads off, nothing
 * filled), and the listener given to the constructor runs on every close.
 */
public class DialogNativeAdsFullScreen extends Dialog {
    private final Activity activity;
    private Function1<LinearLayout, Unit> callBackLoadHouseAds;
    private LinearLayout layoutAds;

    public DialogNativeAdsFullScreen(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        setOnDismissListener(onDismissListener);
    }

    public void setCallBackLoadHouseAds(Function1<LinearLayout, Unit> callBackLoadHouseAds) {
        this.callBackLoadHouseAds = callBackLoadHouseAds;
    }

    @Override
    public void show() {
        FrameLayout root = new FrameLayout(activity);
        layoutAds = new LinearLayout(activity);
        layoutAds.setOrientation(LinearLayout.VERTICAL);
        root.addView(layoutAds, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(22);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        super.show();

        AdsManager adsManager = AdsManager.getInstance();
        adsManager.showNativeAdsFull(activity, layoutAds, null, () -> {
            dismiss();
            return Unit.INSTANCE;
        }, linearLayout -> {
            if (callBackLoadHouseAds != null) callBackLoadHouseAds.invoke(linearLayout);
            dismissIfEmpty();
            return Unit.INSTANCE;
        });
        dismissIfEmpty();
    }

    private void dismissIfEmpty() {
        if (isShowing() && (AdsManager.getInstance().isPremium() || layoutAds.getChildCount() == 0)) {
            dismiss();
        }
    }
}
