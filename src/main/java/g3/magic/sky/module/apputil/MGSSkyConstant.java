package g3.magic.sky.module.apputil;

/**
 * Unlock state of the sky module's paid items: isPremium (VIP), isUnLockAds (set by the sky view), unLockAds (set for
 * every module by the editor).
 */
public class MGSSkyConstant {
    public static boolean isPremium = false;
    public static boolean isUnLockAds = false;
    public static boolean unLockAds = false;

    public static boolean isPremium() {
        return isPremium;
    }

    public static boolean isUnLockAds() {
        return isUnLockAds || unLockAds;
    }
}
