package lib.mylibutils;

import android.view.MotionEvent;
import android.view.View;

/**
 * The phases of a touch on a view, reported by UtilLibAnimKotlin.setOnCustomTouchView.
 */
public interface OnCustomTouchListener {
    /** The finger went down on the view. */
    void OnCustomTouchDown(View view, MotionEvent event);

    /** The finger was lifted over the view. */
    void OnCustomTouchUp(View view, MotionEvent event);

    /** The finger moved off the view, or the touch was cancelled. */
    void OnCustomTouchMoveOut(View view, MotionEvent event);

    /** Any other event of the touch (a move over the view, another finger). */
    void OnCustomTouchOther(View view, MotionEvent event);
}
