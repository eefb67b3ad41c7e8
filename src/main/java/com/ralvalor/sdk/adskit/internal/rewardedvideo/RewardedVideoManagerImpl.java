/*
 * Connects meta placements to a mediation wrapper. Meta placements are resolved to mediation
 * placements, and load and show calls go to the wrapper. Wrapper callbacks come back as events
 * with status codes and reach listeners on the main thread. A null resolver turns everything off:
 * calls return false or zero and no callbacks are registered. Loads in flight are tracked by
 * mediation placement with a start time, so a second load is refused until the wrapper reports
 * back or sixty seconds pass. At that point the stale entry is dropped and a timeout event is
 * sent.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lifecycle.ActivityCallbacksRegistry;
import placement.MediationPlacementResolver;

public class RewardedVideoManagerImpl implements RewardedVideoManager {

    private static final String TAG = "RewardedVideoManager";
    /**
     * Age after which an unanswered load counts as stale: 60 seconds, that is 60000 ms.
     */
    private final static long LOAD_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);

    /**
     * Used only on paths guarded by isMediationReady, which tests the resolver; once a resolver is
     * present, the wrapper is dereferenced directly.
     */
    private final AdsKitWrapper.RewardedVideoManagerWrapper wrapper;
    private final MediationPlacementResolver mediation;
    private final List<RewardedVideoListener> listeners;
    private final Thread mainThread;
    private final Handler handler;
    /**
     * Keyed by mediation placement; an entry means a load was requested and has not yet succeeded,
     * failed or expired.
     */
    private final Map<String, LoadTimestamp> loadTimestamps = new HashMap<>();

    RewardedVideoManagerImpl(
        @Nullable AdsKitWrapper.RewardedVideoManagerWrapper wrapper,
        ActivityCallbacksRegistry activityCallbacksRegistry,
        @Nullable MediationPlacementResolver mediation,
        @NonNull Thread mainThread,
        @NonNull Handler handler
    ) {
        Precondition.checkNotNull(activityCallbacksRegistry);
        Precondition.checkNotNull(mainThread);
        Precondition.checkNotNull(handler);
        this.wrapper = wrapper;
        this.mediation = mediation;
        this.listeners = new ArrayList<>();
        this.mainThread = mainThread;
        this.handler = handler;
        // Without a resolver, neither activity lifecycle callbacks nor wrapper callbacks are
        // registered, so the wrapper never reports back to this instance.
        if (isMediationReady()) {
            registerCallbacks(activityCallbacksRegistry);
        }
    }

    @NonNull
    private ActivityCallbacksRegistry.ActivityCallbacks createActivityCallback() {
        // Passes each created and destroyed activity from the registry on to the wrapper.
        return new ActivityCallbacksRegistry.ActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity) {
                if (isMediationReady()) {
                    wrapper.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isMediationReady()) {
                    wrapper.onActivityDestroyed(activity);
                }
            }
        };
    }

    @NonNull
    private AdsKitWrapper.RewardedVideoManagerWrapper.Listener createWrapperListener() {
        return new AdsKitWrapper.RewardedVideoManagerWrapper.Listener() {
            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> mediationPlacements) {
                // One completion can cover several mediation placements, and each one gets its own
                // 1002 event.
                for (String mediationPlacement : mediationPlacements) {
                    reportCompleted(mediationPlacement);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(String mediationPlacement, int errorCode) {
                // The pending entry is cleared before reporting, so a listener reacting to the
                // failure can start a new load right away.
                loadTimestamps.remove(mediationPlacement);
                reportLoadFailure(mediationPlacement);
            }

            @Override
            public void onRewardedVideoLoadSuccess(String mediationPlacement) {
                // Clearing first means loadRewardedVideo no longer treats this placement as
                // loading.
                loadTimestamps.remove(mediationPlacement);
                reportLoadSuccess(mediationPlacement);
            }

            @Override
            public void onRewardedVideoStarted(String mediationPlacement) {
                reportStarted(mediationPlacement);
            }
        };
    }

    private void registerCallbacks(@NonNull ActivityCallbacksRegistry activityCallbacksRegistry) {
        activityCallbacksRegistry.register(createActivityCallback());
        // Wrapper callbacks reach this class only through the listener set here.
        wrapper.setListener(createWrapperListener());
    }

    private boolean isMediationReady() {
        return mediation != null;
    }

    /**
     * Mediation-layer events carry the mediation id and the mediation placement: 2001 load
     * success, 2002 load failure, 2003 started, 2004 show requested. The resolver maps the
     * placement back to the meta placement that listeners use.
     */
    private void reportLoadFailure(String mediationPlacement) {
        String metaPlacement = mediation.getMetaPlacement(mediationPlacement);
        notifyListeners(new RewardedVideoEventLayerAdMediation(2002,
            metaPlacement,
            AdsKit.getMediation().getMediationId(),
            mediationPlacement
        ));
    }

    private void reportLoadSuccess(String mediationPlacement) {
        String metaPlacement = mediation.getMetaPlacement(mediationPlacement);
        notifyListeners(new RewardedVideoEventLayerAdMediation(2001,
            metaPlacement,
            AdsKit.getMediation().getMediationId(),
            mediationPlacement
        ));
    }

    private void reportStarted(String mediationPlacement) {
        String metaPlacement = mediation.getMetaPlacement(mediationPlacement);
        notifyListeners(new RewardedVideoEventLayerAdMediation(2003,
            metaPlacement,
            AdsKit.getMediation().getMediationId(),
            mediationPlacement
        ));
    }

    /**
     * Completion, timeout and show use the SDK-layer event, which carries only the meta placement:
     * 1002 for completed, 1003 for a stale load, 1000 for a successful show.
     */
    private void reportCompleted(String mediationPlacement) {
        String metaPlacement = mediation.getMetaPlacement(mediationPlacement);
        notifyListeners(new RewardedVideoEventLayerSdk(1002,
            metaPlacement
        ));
    }

    private void reportLoadTimeout(String mediationPlacement) {
        String metaPlacement = mediation.getMetaPlacement(mediationPlacement);
        notifyListeners(new RewardedVideoEventLayerSdk(1003, metaPlacement));
    }

    private void reportShown(String metaPlacement) {
        notifyListeners(new RewardedVideoEventLayerSdk(1000, metaPlacement));
    }

    /**
     * Example: a load stamped at 10000 ms and checked at 75000 ms is 65000 ms old, over 60000, so
     * it is dropped and 1003 is sent. Checked at 70000 ms, it is exactly 60000 ms old and stays,
     * since the test is strictly greater.
     */
    private void removeExpiredLoad(@NonNull String mediationPlacement) {
        LoadTimestamp loadTimestamp = loadTimestamps.get(mediationPlacement);
        if (loadTimestamp != null) {
            long timeSinceCall = System.currentTimeMillis() - loadTimestamp.getTimestamp();
            if (timeSinceCall > LOAD_TIMEOUT_MILLIS) {
                loadTimestamps.remove(mediationPlacement);
                reportLoadTimeout(mediationPlacement);
            }
        }
    }

    @Override
    public void addListener(@NonNull RewardedVideoListener listener) {
        Precondition.checkNotNull(listener);
        // Duplicates are ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean hasRewardedVideo(String metaPlacement) {
        if (!isMediationReady()) {
            return false;
        }
        String mediationPlacement = mediation.getMediationPlacement(metaPlacement);
        return wrapper.hasRewardedVideo(mediationPlacement);
    }

    @Override
    public void removeListener(@NonNull RewardedVideoListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean showRewardedVideo(@NonNull final String metaPlacement, @NonNull final String origin) {
        if (!isMediationReady()) {
            // Add a log to show that your show rewarded video has fail
            Log.e(TAG, "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
            return false;
        }
        String mediationPlacement = mediation.getMediationPlacement(metaPlacement);
        // 2004 is sent before the wrapper is asked to show, so listeners see every attempt; 1000
        // follows only on success.
        notifyListeners(new RewardedVideoEventLayerAdMediation(2004,
            metaPlacement,
            AdsKit.getMediation().getMediationId(),
            mediationPlacement
        ));
        boolean showRewardedVideo = wrapper.showRewardedVideo(mediationPlacement, metaPlacement, origin);
        if (showRewardedVideo) {
            reportShown(metaPlacement);
        } else {
            // Add a log to show that your show rewarded video has fail
            Log.e(TAG, "showRewardedVideo failed for metaPlacement: " + metaPlacement + ". rewardedVideoManagerWrapper.showRewardedVideo failed");
        }
        return showRewardedVideo;
    }

    @Override
    public int getCapacity() {
        if (!isMediationReady()) {
            return 0;
        }
        return mediation.getCapacity();
    }

    /**
     * Listeners are always called on the main thread. From any other thread, the same event is
     * posted through the main Handler and delivered later, so the caller returns before any
     * listener runs.
     */
    @Override
    public void notifyListeners(@NonNull final RewardedVideoEvent event) {
        if (Thread.currentThread() != mainThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(event);
                }
            });
        } else {
            // Iterating over a copy lets a listener add or remove listeners, itself included,
            // during the callback without a ConcurrentModificationException; such changes take
            // effect from the next event.
            for (RewardedVideoListener listener : new ArrayList<>(listeners)) {
                listener.onRewardedVideoEventReceived(event);
            }
        }
    }

    @Override
    public boolean loadRewardedVideo(@NonNull String metaPlacement) {
        if (!isMediationReady()) {
            // Add a log to show that your load rewarded video has fail
            Log.e(TAG, "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". !isRewardedVideoAvailable(), check your init of AdsKit");
            return false;
        }
        String mediationPlacement = mediation.getMediationPlacement(metaPlacement);
        // hasRewardedVideo resolves the placement again; if an ad is ready, the load is refused
        // instead of repeated.
        if (hasRewardedVideo(metaPlacement)) {
            // Add a log to show that your load ad has fail
            Log.e(TAG, "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". Reward already loaded");
            return false;
        }

        // Stale entries are cleared only here, when a later load for the same placement arrives,
        // and this may send 1003 before the new load starts.
        removeExpiredLoad(mediationPlacement);
        if (loadTimestamps.containsKey(mediationPlacement)) {
            // Add a log to show that your load ad has fail
            Log.e(TAG, "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". Reward already loading");
            return false;
        }
        // The entry is stamped before the wrapper call and stays even if the wrapper returns
        // false, so the placement counts as loading until a callback or expiry clears it.
        loadTimestamps.put(mediationPlacement, new LoadTimestamp(System.currentTimeMillis()));
        boolean loadRewardedVideo = wrapper.loadRewardedVideo(mediationPlacement, metaPlacement);
        if (!loadRewardedVideo) {
            // Add a log to show that your load rewarded video has fail
            Log.e(TAG, "loadRewardedVideo failed for metaPlacement: " + metaPlacement + ". rewardedVideoManagerWrapper.loadRewardedVideo failed");
        }
        return loadRewardedVideo;
    }

    /**
     * Holds the time a load started, in epoch milliseconds from System.currentTimeMillis.
     */
    private static class LoadTimestamp {

        private final long timestamp;

        private LoadTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        private long getTimestamp() {
            return timestamp;
        }
    }
}
