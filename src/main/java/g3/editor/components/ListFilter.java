package g3.editor.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.xiaopo.flying.photo.ScaleImageView;

/**
 * The overlay filter laid over the photo: the downloaded filter picture shown in the filter view,
 * and the mask of the overlay view.
 */
public class ListFilter {
    private final ScaleImageView photoFilter;
    private final ImageView photoOverlay;
    private Bitmap currentPhotoFilter;

    public ListFilter(Activity activity, ScaleImageView photoFilter, ImageView photoOverlay) {
        this.photoFilter = photoFilter;
        this.photoOverlay = photoOverlay;
    }

    public void setCurrentPhotoFilter(Bitmap bitmap) {
        currentPhotoFilter = bitmap;
    }

    public Bitmap getPhotoFilter() {
        return currentPhotoFilter;
    }

    /** The overlay view's picture, or null when it shows none. */
    public Bitmap getMaskBitmap() {
        Drawable drawable = photoOverlay.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public boolean isShowFilter() {
        return currentPhotoFilter != null && photoFilter.getVisibility() == View.VISIBLE;
    }

    public void removeFilter() {
        currentPhotoFilter = null;
        photoFilter.setImageBitmap(null);
    }

    public void setVisibleLayout(int visibility) {
        photoFilter.setVisibility(visibility);
    }

    /** Takes the filter off when one is shown; true when it was. */
    public boolean onBackPressed() {
        if (isShowFilter()) {
            removeFilter();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        currentPhotoFilter = null;
    }
}
