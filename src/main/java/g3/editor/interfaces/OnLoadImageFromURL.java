/*
 * Image download lifecycle: a start with a content string, percent progress, then a Bitmap or a
 * failure.
 */
package g3.editor.interfaces;

import android.graphics.Bitmap;

public interface OnLoadImageFromURL {
    void onStart(String content);

    void onCompleted(Bitmap bitmap);

    void onFail();

    void onDownloadProgress(int percent);
}
