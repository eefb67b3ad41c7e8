/*
 * Implementation that ignores listeners and events entirely; placement lookups never throw and
 * return a fixed prefix followed by the meta placement.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

@Keep
public class NativeAdManagerNoOp implements NativeAdManager {

    @Override
    public void addNativeAdListener(@NonNull NativeAdListener listener) {
        // No-op
    }

    @NonNull
    @Override
    public String getMediationPlacement(@NonNull String metaPlacement) {
        // For example, "home" yields "a-dummy-mediation-placement-home", and no config is needed.
        return "a-dummy-mediation-placement-" + metaPlacement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent nativeAdEvent) {
        // No-op
    }

    @Override
    public void removeNativeAdListener(@NonNull NativeAdListener listener) {
        // No-op
    }
}
