package mylibsutil.util;

import android.content.Context;

import java.io.File;

/**
 * Paths in the app's own folder on external storage.
 */
public class FileUtils {

    /**
     * The app's external files folder (internal files folder when there is none) joined with
     * subPath, ending in a separator.
     */
    public static String getAbsolutePathOnExternalStorage(Context context, String subPath) {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File dir = subPath == null || subPath.isEmpty() ? root : new File(root, subPath);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
