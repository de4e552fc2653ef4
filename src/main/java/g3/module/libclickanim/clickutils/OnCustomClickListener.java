package g3.module.libclickanim.clickutils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click reported by the LibClickAnimUtils touch helpers once the finger is lifted over the view.
 */
public interface OnCustomClickListener {
    void onCustomClick(View view, MotionEvent event);
}
