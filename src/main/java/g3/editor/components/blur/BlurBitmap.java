package g3.editor.components.blur;

import android.graphics.Bitmap;

import com.google.android.renderscript.Toolkit;

/**
 * Blurs a bitmap: scaled by scale, blurred with radius (in passes of at most 25, the largest radius
 * the blur takes), scaled back to its size.
 */
public class BlurBitmap {

    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (result.getConfig() != Bitmap.Config.ARGB_8888) {
            result = result.copy(Bitmap.Config.ARGB_8888, false);
        }
        for (int left = radius; left > 0; left -= 25) {
            result = Toolkit.INSTANCE.blur(result, Math.min(left, 25));
        }
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            result = Bitmap.createScaledBitmap(result, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        return result;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int scale, int radius) {
        return blurBitmap(bitmap, (float) scale, radius);
    }
}
