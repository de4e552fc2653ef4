// Stand-in for com.xiaopo.flying.photo.ZoomLayout (a fork of the xiaopo StickerView library, not served here):
// a replacement written in this project from the app's calls, not the original library.
package com.xiaopo.flying.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose content (its first child) the user zooms with two fingers (1x to 8x) and, when zoomed, moves with
 * one. The content never leaves a gap at the layout's edges; at 1x it is centred.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 8f;

    private final ScaleGestureDetector scaleDetector;
    private OnZoomLayoutListener listener;
    private boolean enableTouch = true;
    private float scale = 1f;
    private float dx = 0f;
    private float dy = 0f;
    private float prevDx = 0f;
    private float prevDy = 0f;
    private float startX;
    private float startY;
    private boolean scaling = false;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                clampAndApply();
                if (listener != null) {
                    listener.onScale(scale);
                    listener.onZoomLayoutScale(scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                prevDx = dx;
                prevDy = dy;
                if (listener != null) {
                    listener.onScaleFinished(scale);
                }
            }
        });
    }

    public void setListener(OnZoomLayoutListener listener) {
        this.listener = listener;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /** The content's horizontal shift after the last gesture. */
    public float getPrevDx() {
        return prevDx;
    }

    /** The content's vertical shift after the last gesture. */
    public float getPrevDy() {
        return prevDy;
    }

    /** Back to 1x, centred. */
    public void reset() {
        scale = 1f;
        dx = 0f;
        dy = 0f;
        prevDx = 0f;
        prevDy = 0f;
        apply();
    }

    /** The scale the content was given from outside (its scaleX); the next gesture starts from it. */
    public void setLastScale(float lastScale) {
        scale = lastScale;
    }

    /** The content, or null when the layout holds none. */
    public View child() {
        return getChildAt(0);
    }

    /** Fits the content back inside the layout at the current scale (centred at 1x or less). */
    public void calculator() {
        clampAndApply();
        prevDx = dx;
        prevDy = dy;
        if (listener != null) {
            listener.onZoomLayoutScale(scale);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enableTouch && event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaling = false;
                startX = event.getX() - dx;
                startY = event.getY() - dy;
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && event.getPointerCount() == 1 && scale > MIN_SCALE) {
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                    clampAndApply();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Moving again with the finger left starts from where the content is now.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(left) - dx;
                startY = event.getY(left) - dy;
                break;
            case MotionEvent.ACTION_UP:
                prevDx = dx;
                prevDy = dy;
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void clampAndApply() {
        View child = child();
        if (child != null) {
            // The content is scaled about its centre; it may shift by up to the half of its growth.
            float maxDx = Math.max(0f, (child.getWidth() * scale - getWidth()) / 2f);
            float maxDy = Math.max(0f, (child.getHeight() * scale - getHeight()) / 2f);
            dx = Math.max(-maxDx, Math.min(maxDx, dx));
            dy = Math.max(-maxDy, Math.min(maxDy, dy));
        }
        apply();
    }

    private void apply() {
        View child = child();
        if (child == null) {
            return;
        }
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(dx);
        child.setTranslationY(dy);
    }
}
