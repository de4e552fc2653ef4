/*
 * Stateless helpers for the sticker and text tools: screen metrics and locale, dp conversion,
 * layout resizing, Glide loading, 200 ms fades, a tap pop, timed click blocking and the asset font
 * list. Each method acts only on what it is given.
 */
package g3.module.libstickermagic.apputils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Locale;

/**
 * View, size and image helpers of the sticker and text tools. Java, because its callers read the
 * screen metrics both as getDisplayMetrics() and as the displayMetrics property.
 */
public class StickerAppUtils {

    /**
     * These are the system's metrics, not the activity's, so any app-level configuration override
     * is not reflected.
     */
    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public boolean isLocaleVn() {
        // Only the language is compared, ignoring case, so both vi_VN and vi count.
        return Locale.getDefault().getLanguage().equalsIgnoreCase("vi");
    }

    public float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public float convertDpToPix(float dp, Context context) {
        // Gives the same result as dpToPx: 10 dp at density 2.75 gives 27.5 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // If the layout params have no margins, or the view has no params yet, the view is left
        // unchanged.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public void resizeViewWidthByPixel(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = width;
        view.setLayoutParams(params);
    }

    public void resizeViewByPixel(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setImage(ImageView imageView, String url, int width, int height) {
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(imageView.getContext()).load(url);
        if (width > 0 && height > 0) {
            // The override is used only when both sizes are positive; otherwise Glide takes the
            // size from the view.
            request.override(width, height).into(imageView);
        } else {
            request.into(imageView);
        }
    }

    public void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public void fadeInView(View view) {
        // Cancelling stops a running fade-out, whose end action would otherwise hide the view
        // after it has been shown.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).start();
    }

    public void fadeOutView(View view) {
        view.animate().cancel();
        // Alpha stays at 0 after hiding; fadeInView resets it, but a plain setVisibility would
        // show nothing.
        view.animate().alpha(0f).setDuration(200).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public void showToast(Activity activity, int resId) {
        Toast.makeText(activity, activity.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /** Ignores clicks on the view for time ms. */
    public void blockFastClick(View view, int time) {
        // A disabled view takes no clicks until the delayed post enables it again.
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), time);
    }

    /** Blocks swiping on the pager for time ms. */
    public void blockViewpager(ViewPager viewPager, int time) {
        viewPager.setEnabled(false);
        viewPager.postDelayed(() -> viewPager.setEnabled(true), time);
    }

    public void scaleView(View view) {
        view.animate().cancel();
        // Starting at 90 % and growing back to full size over 150 ms gives a short pop.
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    /** The font files the app carries in assets/fonts (none when the folder is missing). */
    public String[] getFontFromAsset(Activity activity) {
        try {
            // The entries are bare file names without the fonts/ prefix. A null list and an
            // IOException both give an empty array.
            String[] list = activity.getAssets().list("fonts");
            return list != null ? list : new String[0];
        } catch (java.io.IOException e) {
            return new String[0];
        }
    }
}
