package g3.editor;

import contentserver.ContentHost;

import android.os.Environment;

/**
 * App-wide names and paths. The photo paths are read before MyFile.init may redirect them to the
 * app's own external folder, so PATH_FILE_SAVE_PHOTO, PATH_FILE_SAVE_SHARE_PHOTO, TEMP_PHOTO and its
 * marker are not final.
 * Every folder path ends with a separator, because callers append file names directly.
 */
public class AppConst {
    /** Folder of this app's data on the content server; the content addresses below are built from it. */
    public static final String FOLDER_API = "com.example.g3uiphotoeditor";
    private static final String URL_API =
            ContentHost.base() + "firebasestorage.googleapis.com/v0/b/your-storage-bucket.appspot.com/o/API%2F" + FOLDER_API;
    /** App config (fetched by Config.getConfigFromAPI and saved under KEY_SAVE_API_CONFIG). */
    public static final String API_CONFIG = URL_API + "%2Fconfig.json?alt=media";
    /** Ads control JSON, parsed into g3.moduleadsmanager.AdsControl. */
    public static final String API_CONTROL_ADS = URL_API + "%2Fcontrol_ads.json?alt=media";
    public static final String KEY_SAVE_API_CONFIG = "KEY_SAVE_API_CONFIG";

    /** Set by MenuActivity to packageName + ".fileprovider". */
    public static String CAPTURE_IMAGE_FILE_PROVIDER = "";

    public static final String FOLDER_SAVE_PHOTO = "PhotoEditor";
    public static String PATH_FILE_SAVE_PHOTO =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FOLDER_SAVE_PHOTO + "/";
    public static String PATH_FILE_SAVE_SHARE_PHOTO = PATH_FILE_SAVE_PHOTO + ".share/";
    public static String TEMP_PHOTO = PATH_FILE_SAVE_PHOTO + ".temp/";
    /** ".nomedia" markers that keep the share and temp folders out of the gallery. */
    public static final String HIDE_FOLDER_SHARE = PATH_FILE_SAVE_SHARE_PHOTO + ".nomedia";
    public static String HIDE_FOLDER_TEMP_PHOTO = TEMP_PHOTO + ".nomedia";

    /** Collage background swatches, hex colours without the leading '#'. */
    public static final String[] COLLAGE_COLOR_BKG = {
            "FFFFFF", "000000", "F44336", "E91E63", "9C27B0", "673AB7", "3F51B5", "2196F3",
            "03A9F4", "00BCD4", "009688", "4CAF50", "8BC34A", "CDDC39", "FFEB3B", "FFC107",
            "FF9800", "FF5722", "795548", "9E9E9E", "607D8B"
    };
}
