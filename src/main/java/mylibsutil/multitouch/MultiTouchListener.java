/*
 * Turns each touch step into a change of the view's translation, scale and rotation: every move is
 * compared with the previous one and only the difference is added. Points are first mapped by
 * toParent into the parent's coordinates, so the view's own moving, scaling and turning do not
 * feed back into the next reading. prevX and prevY hold the last one-finger point, and prevSpan,
 * prevAngle and prevMid the last two-finger shape; down and pointer events reset them so a finger
 * added or lifted does not make the view jump.
 */
package mylibsutil.multitouch;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that lets the user move a view with one finger, and scale and rotate it with
 * two (pinch and twist). Works on the view's translation, scale and rotation, so the layout
 * itself does not change.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Scale is clamped to this range on every pinch step; e.g. a pinch that would reach 12 stops
     * at 10.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private float prevX;
    private float prevY;
    private float prevSpan;
    private float prevAngle;
    private float prevMidX;
    private float prevMidY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = toParent(view, event, 0);
                prevX = p[0];
                prevY = p[1];
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startTwoFingers(view, event, -1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float[] a = toParent(view, event, 0);
                    float[] b = toParent(view, event, 1);
                    float span = span(a, b);
                    float angle = angle(a, b);
                    float midX = (a[0] + b[0]) / 2f;
                    float midY = (a[1] + b[1]) / 2f;
                    // The ratio is taken against the last span, so steps compound: from scale 1,
                    // spans 100 to 150 give 1.5, then 150 to 300 give 3. A last span of zero, both
                    // fingers at one point, skips scaling for that step.
                    if (prevSpan > 0f) {
                        float scale = view.getScaleX() * span / prevSpan;
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Rotation follows the change in angle of the line between the two fingers,
                    // and translation follows their midpoint, so moving the pinch centre drags the
                    // view as well.
                    view.setRotation(view.getRotation() + angle - prevAngle);
                    view.setTranslationX(view.getTranslationX() + midX - prevMidX);
                    view.setTranslationY(view.getTranslationY() + midY - prevMidY);
                    prevSpan = span;
                    prevAngle = angle;
                    prevMidX = midX;
                    prevMidY = midY;
                } else {
                    float[] p = toParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - prevX);
                    view.setTranslationY(view.getTranslationY() + p[1] - prevY);
                    prevX = p[0];
                    prevY = p[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int up = event.getActionIndex();
                // With three or more fingers the pinch restarts from two that stay, skipping the
                // lifted index; with two, the remaining finger carries on as a one-finger drag.
                if (event.getPointerCount() > 2) {
                    startTwoFingers(view, event, up);
                } else {
                    // One finger stays: the drag goes on from where it is.
                    float[] p = toParent(view, event, up == 0 ? 1 : 0);
                    prevX = p[0];
                    prevY = p[1];
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /** Takes the first two pointers other than skip as the start of a pinch. */
    private void startTwoFingers(View view, MotionEvent event, int skip) {
        int first = -1;
        int second = -1;
        // The loop stops once a second index is found; e.g. with skip 0 and three pointers, first
        // is 1 and second is 2.
        for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
            if (i == skip) continue;
            if (first < 0) first = i; else second = i;
        }
        float[] a = toParent(view, event, first);
        float[] b = toParent(view, event, second);
        prevSpan = span(a, b);
        prevAngle = angle(a, b);
        prevMidX = (a[0] + b[0]) / 2f;
        prevMidY = (a[1] + b[1]) / 2f;
    }

    /** The pointer's position in the parent's coordinates, which do not move with the view. */
    private static float[] toParent(View view, MotionEvent event, int index) {
        // getX and getY are local to the view before its transform; mapping through getMatrix
        // applies its translation, scale and rotation, and adding left and top moves the point
        // into the parent.
        float[] point = {event.getX(index), event.getY(index)};
        Matrix matrix = view.getMatrix();
        matrix.mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float span(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
