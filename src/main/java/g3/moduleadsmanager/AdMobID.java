/*
 * Carries the ad ids as separate mutable strings, one setter per id, so a caller fills only the
 * ids it has. Each field starts as null, and a getter returns null for any id whose setter was
 * never called.
 */
package g3.moduleadsmanager;

/**
 * AdMob ids of the app, filled by LoadingActivity from its string resources and handed to
 * AdsManager.init.
 */
public class AdMobID {
    /**
     * Values are stored exactly as given, with no check, trim or default applied, so an empty
     * string stays empty.
     */
    private String AppID;
    private String IdBanner;
    private String IdInterstitial;
    private String IdNative;
    private String IdVideo;
    private String IdAppOpen;
    private String admob_reward_interstitial;

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setIdBanner(String idBanner) {
        IdBanner = idBanner;
    }

    public String getIdInterstitial() {
        return IdInterstitial;
    }

    public void setIdInterstitial(String idInterstitial) {
        IdInterstitial = idInterstitial;
    }

    public String getIdNative() {
        return IdNative;
    }

    public void setIdNative(String idNative) {
        IdNative = idNative;
    }

    public String getIdVideo() {
        return IdVideo;
    }

    public void setIdVideo(String idVideo) {
        IdVideo = idVideo;
    }

    public void setIdAppOpen(String idAppOpen) {
        IdAppOpen = idAppOpen;
    }

    public void setAdmob_reward_interstitial(String admob_reward_interstitial) {
        this.admob_reward_interstitial = admob_reward_interstitial;
    }
}
