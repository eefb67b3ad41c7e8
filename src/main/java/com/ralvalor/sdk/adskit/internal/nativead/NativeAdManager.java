/*
 * Contract for native ad support: adding and removing listeners of native ad events, sending an
 * event to every listener, and turning a meta placement into its mediation placement.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

@Keep
public interface NativeAdManager {

    void addNativeAdListener(@NonNull NativeAdListener listener);

    /**
     * @param metaPlacement Meta placement.
     * @return Mediation placement.
     */
    @NonNull
    String getMediationPlacement(@NonNull String metaPlacement);

    void notifyNativeAdListeners(NativeAdEvent nativeAdEvent);

    void removeNativeAdListener(@NonNull NativeAdListener listener);

}
