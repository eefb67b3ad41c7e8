package app.ads.interstitial2;

import android.app.Activity;

import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

/**
 * The interstitial manager wrapper handle all ad load and display, and handle internal or external listeners.
 * The main role is to handle loading and display, to track ad default events, display minimum delay, etc
 */
public interface InterstitialManager {

    /**
     * Shows the ad if loaded.
     *
     * @param activity      Current activity
     * @param placement     Placement key
     * @param reasonMessage Custom message to differentiate the showing context
     */
    boolean show(Activity activity, String placement, String reasonMessage);

    /**
     * Loads the ad.
     *
     * @param activity  Current activity
     * @param placement Placement key
     * @return true if proccess goes ok otherwise returns false, ie: Interstitial is not configured on AdsKit, or ads is already loading
     */
    boolean load(Activity activity, String placement);

    /**
     * Returns current status ad load
     *
     * @param activity  Current activity
     * @param placement Placement key
     * @return true if ad is loaded, otherwise false
     */
    boolean isLoaded(Activity activity, String placement);


    /**
     * Dispatch the event
     *
     * @param event the event to dispatch
     */
    void dispatchEvent(InterstitialEvent event);

    /**
     * Add internal listener that performs after events dispatches
     *
     * @param listener the listener
     */
    void addListener(InterstitialListener listener);

    /**
     * Remove added listener
     *
     * @param listener the listener
     */
    void removeListener(InterstitialListener listener);

}
