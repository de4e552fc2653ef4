// Stand-in for com.xiaopo.flying.photo.ScaleImageView (a fork of the xiaopo StickerView library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.xiaopo.flying.photo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes the largest size of a given ratio (width / height) inside a given area, and tells its
 * {@link ScaleImageListener} that size so the layers over the photo can take it too.
 */
public class ScaleImageView extends AppCompatImageView {

    public interface ScaleImageListener {
        void updateSize(int width, int height);
    }

    private ScaleImageListener callback;
    private float ratio = 0f;
    private int areaWidth = 0;
    private int areaHeight = 0;
    private int fittedWidth = 0;
    private int fittedHeight = 0;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ScaleImageListener callback) {
        this.callback = callback;
    }

    /** The area the image fits into. */
    public void setSizeView(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        requestLayout();
    }

    /** The area the image fits into; the fitted size goes to the listener at once. */
    public void setSizeViews(int width, int height) {
        setSizeView(width, height);
        fit(true);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0f || areaWidth <= 0 || areaHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        fit(false);
        setMeasuredDimension(fittedWidth, fittedHeight);
    }

    /** Works out the fitted size; reports it when it changed, or always when asked to. */
    private void fit(boolean report) {
        if (ratio <= 0f || areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        int width = areaWidth;
        int height = Math.round(areaWidth / ratio);
        if (height > areaHeight) {
            height = areaHeight;
            width = Math.round(areaHeight * ratio);
        }
        boolean changed = width != fittedWidth || height != fittedHeight;
        fittedWidth = width;
        fittedHeight = height;
        if ((changed || report) && callback != null) {
            final int w = width;
            final int h = height;
            // Reported after the current layout pass, as the listener resizes other views.
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.updateSize(w, h);
                    }
                }
            });
        }
    }
}
