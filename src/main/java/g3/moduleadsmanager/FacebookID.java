package g3.moduleadsmanager;

/**
 * Audience Network placement ids, filled by LoadingActivity from its string resources and from
 * the ads control JSON.
 */
public class FacebookID {
    private String FBInterstitial;
    private String FBNative;
    private String FBBanner;

    public String getFBInterstitial() {
        return FBInterstitial;
    }

    public void setFBInterstitial(String FBInterstitial) {
        this.FBInterstitial = FBInterstitial;
    }

    public String getFBNative() {
        return FBNative;
    }

    public void setFBNative(String FBNative) {
        this.FBNative = FBNative;
    }

    public void setFBBanner(String FBBanner) {
        this.FBBanner = FBBanner;
    }
}
