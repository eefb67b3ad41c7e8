/*
 * Native ad manager backed by a config. It keeps an ordered list of listeners with no duplicates
 * and resolves placements through the config's meta-to-mediation map. A lookup fails loudly: a
 * missing config or an unmapped placement throws instead of returning a fallback.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManagerImpl implements NativeAdManager {

    /**
     * Null when no native ad configuration was given; only getMediationPlacement needs it, and
     * listener handling works without it.
     */
    @Nullable private final NativeAdsConfig config;

    @NonNull private final List<NativeAdListener> listeners;

    NativeAdManagerImpl(@Nullable NativeAdsConfig config) {
        this.config = config;
        this.listeners = new ArrayList<>();
    }

    @Override
    public void addNativeAdListener(@NonNull NativeAdListener listener) {
        Precondition.checkNotNull(listener);
        // A listener that is already registered is not added again, so the list holds it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @NonNull
    @Override
    public String getMediationPlacement(@NonNull String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);
        if (config == null) {
            throw new IllegalStateException("You can't use native ad because there is no configuration for this kind of ad.");
        }
        // For example, with a map of home to m_home, "home" yields "m_home"; any key absent from
        // the map leads to the exception below.
        String mediationPlacement = config.getMetaToMediationPlacement().get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalArgumentException(
                "No mediation placement found for meta placement: " + metaPlacement + " Please verify your configuration."
            );
        }
        return mediationPlacement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent nativeAdEvent) {
        for (int i = 0; i < listeners.size(); i++) {
            NativeAdListener listener = listeners.get(i);
            listener.onNativeAdEventReceived(nativeAdEvent);
            // If the list shifted during the callback, stay at this index so the next listener is not skipped.
            if (i >= listeners.size() || listeners.get(i) != listener) {
                // This undoes the loop's increment. With [A, B], if A removes itself, B moves to
                // index 0 and i goes from 0 to -1 and back to 0, so B is still called.
                i--;
            }
        }
    }

    @Override
    public void removeNativeAdListener(@NonNull NativeAdListener listener) {
        listeners.remove(listener);
    }
}
