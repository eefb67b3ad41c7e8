package app.ads3;

public interface AppOpenAdManager {
    void setLoadListener(adevents.AppOpenAdListener listener);

    void setDisplayListener(adevents.AppOpenAdListener listener);

    void setPaidListener(adevents.PaidListener listener);

    /**
     * All three calls name the ad by the same string id.
     */
    boolean isAppOpenAdReady(String id);

    void loadAppOpenAd(String id);

    void showAppOpenAd(String id);
}
