/*
 * Shared constants for the sticker screens: bundle and shared-preference keys, grid column counts,
 * a page-load limit, and storage paths built by concatenating onto PATH_FILE_SAVE_PHOTO.
 */
package g3.editor.obj;

public class AppConstLibSticker {

    public static final String  BUNDLE_KEY_STICKER_PATH = "BUNDLE_KEY_STICKER_PATH";
    public static final String  BUNDLE_KEY_STICKER_FOLDER_API = "BUNDLE_KEY_STICKER_FOLDER_API";
    public static final String  BUNDLE_KEY_FIRST_TAB_NAME = "BUNDLE_KEY_FIRST_TAB_NAME";
    public static final String  BUNDLE_KEY_IS_SORT_TAB = "IS_SORT_TAB";
    /**
     * Not final, but TEMP_PHOTO, ROOT_SAVE_STICKER and SAVE_STICKER_PATH copy its value once when
     * the class initialises, so reassigning it later leaves those three unchanged.
     */
    public static String                PATH_FILE_SAVE_PHOTO = "mnt/sdcard/Sticker/";

    public static final int COLUMNS_STATUS = 3;
    public static final int COLUMNS_GRID_STICKER = 3;
    public static final int LIMIT_STICKER_PAGE_LOAD = 3;
    public static final String DOT = ".";
    public static final String SHARE_CACHE_STICKER = "CACHE_STICKER";
    public static final String SHARE_CACHED_RELOAD_LIST_STICKER = "RELOAD_LIST_STICKER";
    public static final String SHARE_STICKER_INDEX_PAGE = "STICKER_INDEX_PAGE";
    public static final String BUNDLE_KEY_STICKER_INDEX_PAGE = "BUNDLE_KEY_STICKER_INDEX_PAGE";
    public static final String BUNDLE_KEY_COLOR_ITEMS = "BUNDLE_KEY_COLOR_ITEMS";
    public static final String TEMP_PHOTO = PATH_FILE_SAVE_PHOTO + ".IMG/";
    public static final String ROOT_SAVE_STICKER = TEMP_PHOTO + "Stickers";
    /**
     * Format pattern taking a folder name and an integer index; with the default base,
     * String.format(SAVE_STICKER_PATH, "cat", 2) gives
     * "mnt/sdcard/Sticker/.IMG/Stickers/cat/.image_2.png".
     */
    public static final String SAVE_STICKER_PATH = ROOT_SAVE_STICKER + "/%s/.image_%d.png";
}
