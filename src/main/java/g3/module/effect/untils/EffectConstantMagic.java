package g3.module.effect.untils;

/**
 * Settings of the effect tool: the catalogue folder and the unlock state of its paid effects. isPremium (VIP) and
 * isUnLockAds are set by EffectViewMagic; unLockAds and urlFrame for every module by ConstantMagic.
 */
public class EffectConstantMagic {
    /** Folder of the effect catalogue (effect_magic.json) under the storage's API folder: the app's own (AppConst.FOLDER_API). */
    public static String FOLDER_API = "com.example.g3uiphotoeditor";
    public static String urlFrame = "";
    public static boolean isPremium = false;
    public static boolean isUnLockAds = false;
    public static boolean unLockAds = false;

    public static boolean isPremium() {
        return isPremium;
    }
}
