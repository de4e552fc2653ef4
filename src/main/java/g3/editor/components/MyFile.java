package g3.editor.components;

import android.app.Activity;
import android.graphics.Bitmap;

import g3.editor.AppConst;

import java.io.File;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.FileUtils;

/**
 * Static helpers for the folders where photos are saved.
 */
public class MyFile {

    /**
     * This changes the static paths in AppConst, so it must run before anything reads them. If the
     * photo folder still does not exist after createFolder, both the save and share paths are set
     * to the same external storage path, and the temp folder moves into it.
     */
    public static void init(Activity activity) {
        ExtraUtils.createFolder(AppConst.PATH_FILE_SAVE_PHOTO);
        File rootPhoto = new File(AppConst.PATH_FILE_SAVE_PHOTO);
        if (!rootPhoto.exists()) {
            // fall back to the app's external storage directory
            AppConst.PATH_FILE_SAVE_PHOTO = FileUtils.getAbsolutePathOnExternalStorage(activity, "");
            AppConst.PATH_FILE_SAVE_SHARE_PHOTO =  AppConst.PATH_FILE_SAVE_PHOTO;
            AppConst.TEMP_PHOTO = AppConst.PATH_FILE_SAVE_PHOTO + ".temp/";
            AppConst.HIDE_FOLDER_TEMP_PHOTO = AppConst.TEMP_PHOTO + ".nomedia";
        } else {
            // The share folder is created only when the photo folder exists.
            ExtraUtils.createFolder(AppConst.PATH_FILE_SAVE_SHARE_PHOTO);
        }

    }

    public static void saveFile(Bitmap bitmap, String path) {
        ExtraUtils.saveBitmapToPNG(bitmap, path);
    }
}
