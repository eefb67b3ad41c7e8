/*
 * Maps each placement name through InterstitialConfig to an ad unit id, keys it per activity, and
 * drives the SDK wrapper to load, check or show that ad. SDK callbacks update the showing flag and
 * the last dismiss time, and become numeric layer events fanned out to registered listeners, next
 * to the mediation events the manager emits itself on load and show. show refuses while an ad is
 * on screen or before the configured minimum interval since the last dismissal. With a null config
 * nothing is registered with the registry or wrapper, and load, show and isLoaded return false.
 */
package app.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdk;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import A9.ActivityLifecycleRegistry;
import v9.InterstitialConfig;

public class InterstitialManagerImpl implements InterstitialManager {

    private static final String TAG = "InterstitialManager";
    /**
     * May be null; isConfigured treats null as disabled, and load, show and isLoaded check it
     * before reading placements.
     */
    private final InterstitialConfig config;

    private final List<InterstitialListener> listeners = new ArrayList<>();

    /**
     * Set true by the SDK shown callback and false on dismissal; while true, show returns false
     * without calling the wrapper.
     */
    private boolean showing = false;


    /**
     * Starts at 0, so before any dismissal the elapsed time equals the current epoch millis and
     * the interval check passes.
     */
    private long lastDismissTime;

    /**
     * Stays 0 when unconfigured; a configured 30 seconds becomes 30000 ms here.
     */
    private long minIntervalMillis;

    private final AdsKitWrapper.InterstitialManagerWrapper wrapper;


    InterstitialManagerImpl(AdsKitWrapper.InterstitialManagerWrapper wrapper,
                            ActivityLifecycleRegistry activityLifecycleRegistry,
                            InterstitialConfig config) {

        Precondition.checkNotNull(activityLifecycleRegistry);
        this.config = config;
        this.wrapper = wrapper;
        // The activity callback and SDK listener are installed only with a config, so without one
        // neither activity events nor SDK callbacks reach this object.
        if (isConfigured()) {
            activityLifecycleRegistry.register(createActivityListener());
            minIntervalMillis = TimeUnit.SECONDS.toMillis(config.getMinIntervalSeconds());
            wrapper.setListener(createListener());
        }
    }

    private AdsKitWrapper.InterstitialManagerWrapper.Listener createListener(){
       return new AdsKitWrapper.InterstitialManagerWrapper.Listener() {
            @Override
            public void onInterstitialShown(String adPlacementKey) {
                showing = true;
                final InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(
                        1001,
                        adPlacementKey);
                dispatchEvent(event);
            }

            @Override
            public void onInterstitialClicked() {
                //No-op
            }

            @Override
            public void onInterstitialFailed() {
                //No-op
            }

            @Override
            public void onInterstitialDismissed(String adPlacementKey) {
                showing = false;
                // Stamped at dismissal rather than at show time, so the minimum interval counts
                // from when the ad is closed.
                lastDismissTime = System.currentTimeMillis();

                final InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(
                        1002,
                        adPlacementKey);
                dispatchEvent(event);
            }

            @Override
            public void onInterstitialLoadChanged(final String adPlacementKey, final boolean loaded) {
                final int event;
                // Load success and load loss share one callback but are reported under two
                // distinct codes.
                if (loaded) {
                    event = 1003;
                } else {
                    event = 1004;
                }
                final InterstitialEventLayerSdk customEvent = new InterstitialEventLayerSdk(
                        event,
                        adPlacementKey);
                dispatchEvent(customEvent);
            }
        };

    }

    private ActivityLifecycleRegistry.Callback createActivityListener(){
       return new ActivityLifecycleRegistry.Callback() {
            @Override
            public void onActivityCreated(Activity activity) {
                wrapper.onActivityCreated(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                wrapper.onActivityDestroyed(activity);
            }
        };
    }

    /**
     * Throws IllegalArgumentException for a placement missing from the config map; only load calls
     * this, while show and isLoaded throw IllegalStateException on a null ad unit id instead.
     */
    private void validatePlacement(String placement){
        if (!config.getPlacements().containsKey(placement)) {
            throw new IllegalArgumentException("Unsupported meta placement. Found: "+placement);
        }
    }

    private boolean isConfigured() {
        return config != null;
    }

    /**
     * Makes the key per activity instance, e.g. placement "menu" in an activity with hash 12345
     * gives "menu 12345", so an ad loaded in one activity is not found from another.
     */
    private String buildPlacementKey(Activity activity, String placement) {
        return placement + " " + activity.hashCode();
    }

    @Override
    public void removeListener(InterstitialListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean show(Activity activity, String placement, String customData) {
        if (!isConfigured()) {
            return false;
        }

        if (showing) {
            return false;
        }

        //check if there is enough time between two ads
        long timeElapsed = System.currentTimeMillis() - lastDismissTime;
        if (timeElapsed < minIntervalMillis) {
            dispatchEvent(InterstitialEventLayerSdkShowSkipped.forNotEnoughTimeElapsedReason(placement));
            return false;
        }

        // Looked up only after the showing and interval gates, so an unknown placement can still
        // return false without throwing.
        final String adUnitId = config.getPlacements().get(placement);
        if (adUnitId == null) {
            throw new IllegalStateException("Current placement is not defined in ad config file:" + placement);
        }

        final String loadingPlacementKey = buildPlacementKey(activity, placement);

        // Uses the same per-activity key as load, so only an ad loaded for this activity and
        // placement can be shown.
        boolean showed = wrapper.showInterstitial(activity, loadingPlacementKey, adUnitId, customData);

        // The mediation event is sent only when the wrapper reports the ad as shown.
        if (showed) {
            dispatchEvent(new InterstitialEventLayerAdMediation(2001,
                    placement,
                    AdsKit.getMediation().getMediationId(),
                    adUnitId));
        }

        return showed;
    }

    @Override
    public void dispatchEvent(InterstitialEvent event) {
        if (listeners.isEmpty()) {
            return;
        }

        // The indexed loop tolerates a listener removing itself during its callback: if slot i no
        // longer holds that listener, i steps back so the element shifted into the slot is not
        // skipped; listeners added mid-dispatch are reached in the same pass.
        for (int i = 0; i < listeners.size(); ++i) {
            final InterstitialListener iListener = listeners.get(i);
            iListener.onInterstitialEventReceived(event);
            if (i >= listeners.size() || listeners.get(i) != iListener) {
                --i;
            }
        }
    }

    @Override
    public boolean load(final Activity activity, final String placement){

        if (!isConfigured()) {
            Log.e(TAG, "loadInterstitial failed on placement:" + placement + ". Interstitial not available. Are you sure AdsKit is initialized with InterstitialConfig");
            return false;
        }

        validatePlacement(placement);

        String adUnitId = config.getPlacements().get(placement);

        final String loadingPlacementKey = buildPlacementKey(activity, placement);
        // Rejects a second load for the same placement and activity while one is in flight,
        // returning false before any event is sent.
        if (wrapper.loadingPlacementsContainsKey(loadingPlacementKey)) {
            Log.e(TAG, "loadInterstitial failed on placement:" + placement + ". Already loading on the loadingPlacementKey:" + loadingPlacementKey);
            return false;
        }

        // Dispatched before the wrapper call, so listeners see the load-start event even if
        // loadInterstitial then returns false.
        dispatchEvent(new InterstitialEventLayerAdMediation(2000,
                placement,
                AdsKit.getMediation().getMediationId(),
                adUnitId));

        // Unlike show, the wrapper receives the bare placement as well as the per-activity key.
        return wrapper.loadInterstitial(activity, placement, adUnitId, loadingPlacementKey);
    }


    @Override
    public void addListener(InterstitialListener listener) {
        // A listener already present (by equals) is not added again, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean isLoaded(Activity activity, String placement) {
        if (!isConfigured()) {
            return false;
        }

        // Unlike load, an unknown placement surfaces here as IllegalStateException.
        String adUnitId = config.getPlacements().get(placement);

        if (adUnitId == null) {
            throw new IllegalStateException("Current metaPlacement is not defined in ad config file:" + placement);
        }

        final String loadingPlacementKey = buildPlacementKey(activity, placement);
        return wrapper.isInterstitialLoaded(loadingPlacementKey);
    }
}
