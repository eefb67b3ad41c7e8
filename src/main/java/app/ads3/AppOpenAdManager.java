/*
 * Contract for loading, checking and showing app-open ads by id, with listeners for load, display
 * and paid events.
 */
package app.ads3;

public interface AppOpenAdManager {
    void setLoadListener(appopenad.AppOpenAdListener listener);

    void setDisplayListener(appopenad.AppOpenAdListener listener);

    void setPaidListener(appopenad.AppOpenAdEvent event);

    boolean isAppOpenAdReady(String id);

    void loadAppOpenAd(String id);

    void showAppOpenAd(String id);
}
