package lib.mylibutils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click reported by the UtilLibAnimKotlin touch helpers once the finger is lifted over the view.
 */
public interface OnCustomClickListener {
    void OnCustomClick(View view, MotionEvent event);
}
