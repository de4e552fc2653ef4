/*
 * Binds BlurActivity's annotated view fields to views in its layout and clears them again. The
 * constructors look up each id under a root view and assign the typed result straight into the
 * activity's package-visible fields. unbind nulls those fields and may run only once.
 */
package g3.editor.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.editor.R;
import g3.editor.custom.ParallelogramView;

public class BlurActivity_ViewBinding implements Unbinder {
    private BlurActivity target;

    @UiThread
    public BlurActivity_ViewBinding(BlurActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BlurActivity_ViewBinding(BlurActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type throws, and the quoted field name goes into that
        // message.
        target.blurPhoto = Utils.findRequiredViewAsType(source, R.id.image_blur_photo, "field 'blurPhoto'", ImageView.class);
        target.overlayPhoto = Utils.findRequiredViewAsType(source, R.id.image_photo_overlay, "field 'overlayPhoto'", ImageView.class);
        target.overlayBorder = Utils.findRequiredViewAsType(source, R.id.view_border_overlay, "field 'overlayBorder'", ParallelogramView.class);
        target.rootOverlay = Utils.findRequiredViewAsType(source, R.id.root_overlay, "field 'rootOverlay'", FrameLayout.class);
        target.containerBlur = Utils.findRequiredViewAsType(source, R.id.frame_container_blur, "field 'containerBlur'", FrameLayout.class);
        target.layoutBorderSize = Utils.findRequiredViewAsType(source, R.id.linear_border_blur, "field 'layoutBorderSize'", LinearLayout.class);
        target.layoutAds = Utils.findRequiredViewAsType(source, R.id.layout_ad_blur, "field 'layoutAds'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlurActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.blurPhoto = null;
        target.overlayPhoto = null;
        target.overlayBorder = null;
        target.rootOverlay = null;
        target.containerBlur = null;
        target.layoutBorderSize = null;
        target.layoutAds = null;
    }
}
