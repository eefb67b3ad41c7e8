/*
 * Native ad event from the SDK layer. It adds no fields and only relabels toString, yet its status
 * still comes from the network-level NativeAdsStatus codes.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

/** SDK native ad event.*/
public class NativeAdEventLayerSdk extends NativeAdEvent {
    /** Event initialization for sdk layer. */
    public NativeAdEventLayerSdk(@NativeAdsStatus final int status,
                                 @NonNull final String metaPlacement) {
        super(status, metaPlacement);
    }

    @NonNull
    @Override
    public String toString() {
        return "NativeAdEventLayerSdk: { "
                + "status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + " }";
    }
}
