/*
 * Native-ad manager whose listener and notification methods do nothing. Its only output is a
 * placement string built from the publisher placement.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

/**
 * Nothing is done here.
 */
@Keep
public class NativeAdsManagerNoOp implements NativeAdsManager {

    @Override
    public void addNativeAdListener(NativeAdListener nativeAdListener) {
        /* no-op */
    }

    @NonNull
    @Override
    public String getMediationPlacement(String publisherPlacement) {
        // Plain concatenation: "home" becomes "a-dummy-mediation-placement-home", and a null
        // placement becomes "a-dummy-mediation-placement-null".
        return "a-dummy-mediation-placement-" + publisherPlacement;
    }

    @Override
    public void notifyNativeAdListeners(NativeAdEvent nativeAdEvent) {
        /* no-op */
    }

    @Override
    public void removeNativeAdListener(NativeAdListener nativeAdListener) {
        /* no-op */
    }
}
