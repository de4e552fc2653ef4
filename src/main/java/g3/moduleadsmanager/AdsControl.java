package g3.moduleadsmanager;

/**
 * Ads control, parsed by Gson from the ads-control JSON (AppConst.API_CONTROL_ADS) or from the
 * saved remote-config JSON; the JSON keys are the field names. Gson keeps the initial values below
 * for keys the JSON leaves out, and AdsManager starts with them before any JSON arrives. They are
 * the same defaults GlobalApplication's static ad settings start with. Times are in milliseconds;
 * -1 switches a wait off.
 */
public class AdsControl {
    private boolean isAds = true;
    /** "ADMOB" (any case, as a prefix) tries AdMob first; anything else tries Facebook first. */
    private String priority = "ADMOB";
    private boolean isPriorityFirebaseRemoteConfig = false;

    private boolean isNativeAdmob = true;
    private boolean isNativeFacebook = true;
    private boolean isInterstitialAdmob = true;
    private boolean isInterstitialFacebook = true;
    private boolean isVideoAdmob = true;
    private boolean isOpenAppAdmob = true;
    private boolean isAdsVideo = true;

    public boolean is_interstitial_startActivity = true;
    private int percent_interstitial_startActivity = 50;
    private int timeWaitForShowInterstitialStartActivity = 15 * 1000;
    private int timeWaitForShowInterstitial30S = 30 * 1000;
    private int timeWaitForShowInterstitial60S = 60 * 1000;
    private int timeWaitForShowInterstitial90S = 90 * 1000;
    private int timeWaitForShowAppOpen = 90 * 1000;
    private int timeWaitForLoadNative = -1;
    /** How long a video unlock lasts (TimeAdsManage.timeAdsConfig). */
    private int timeClearAdsVideo = -1;

    public FacebookIdControl facebook_id = new FacebookIdControl();
    private CustomNativeAds customNativeAds;
    private InApp inApp;

    public boolean isAds() {
        return isAds;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isPriorityFirebaseRemoteConfig() {
        return isPriorityFirebaseRemoteConfig;
    }

    public boolean isNativeAdmob() {
        return isNativeAdmob;
    }

    public boolean isNativeFacebook() {
        return isNativeFacebook;
    }

    public boolean isInterstitialAdmob() {
        return isInterstitialAdmob;
    }

    public boolean isInterstitialFacebook() {
        return isInterstitialFacebook;
    }

    public boolean isVideoAdmob() {
        return isVideoAdmob;
    }

    public boolean isOpenAppAdmob() {
        return isOpenAppAdmob;
    }

    public boolean isAdsVideo() {
        return isAdsVideo;
    }

    public boolean isIs_interstitial_startActivity() {
        return is_interstitial_startActivity;
    }

    public int getPercent_interstitial_startActivity() {
        return percent_interstitial_startActivity;
    }

    public int getTimeWaitForShowInterstitialStartActivity() {
        return timeWaitForShowInterstitialStartActivity;
    }

    public int getTimeWaitForShowInterstitial30S() {
        return timeWaitForShowInterstitial30S;
    }

    public int getTimeWaitForShowInterstitial60S() {
        return timeWaitForShowInterstitial60S;
    }

    public int getTimeWaitForShowInterstitial90S() {
        return timeWaitForShowInterstitial90S;
    }

    public int getTimeWaitForShowAppOpen() {
        return timeWaitForShowAppOpen;
    }

    public int getTimeWaitForLoadNative() {
        return timeWaitForLoadNative;
    }

    public int getTimeClearAdsVideo() {
        return timeClearAdsVideo;
    }

    public CustomNativeAds getCustomNativeAds() {
        return customNativeAds;
    }

    public InApp getInApp() {
        return inApp;
    }

    /** Placement ids that override LoadingActivity's own when present and not empty. */
    public static class FacebookIdControl {
        public String fBInterstitial;
        public String fBNative;
        public String fBBanner;
    }

    /** Colours ("#RRGGBB") of the native ads' call-to-action button. */
    public static class CustomNativeAds {
        private String bgColor = "";
        private String textColor = "";

        public String getBgColor() {
            return bgColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * Purchase-screen promotion: the share (0-100) of interstitials and native slots replaced by the
     * VIP screen, and the countdown before the VIP screen can be closed.
     */
    public static class InApp {
        private int time_countdown;
        private int percent_inter;
        private boolean replace_inter_with_inapp;
        private int percent_native;
        private boolean replace_native_with_inapp;

        public int getTime_countdown() {
            return time_countdown;
        }

        public int getPercent_inter() {
            return percent_inter;
        }

        public boolean isReplace_inter_with_inapp() {
            return replace_inter_with_inapp;
        }

        public int getPercent_native() {
            return percent_native;
        }

        public boolean isReplace_native_with_inapp() {
            return replace_native_with_inapp;
        }
    }
}
