/*
 * Callback that receives the finished Bitmap when an operation completes.
 */
package g3.editor.interfaces;

import android.graphics.Bitmap;

public interface IBitmap {
    void onCompleted(Bitmap bitmap);
}
