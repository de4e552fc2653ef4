package mylibsutil.myinterface;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that ExtraUtils.displayImage loaded.
 */
public interface IOnResourceReady {
    void OnResourceReady(Bitmap bitmap);
}
