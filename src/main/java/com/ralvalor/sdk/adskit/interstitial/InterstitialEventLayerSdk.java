/*
 * Interstitial event raised by the SDK layer itself. It adds no fields and only changes the
 * toString label, so the caller can pass any InterstitialStatus code.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

/** Sdk interstitial event.*/
public class InterstitialEventLayerSdk extends InterstitialEvent {

    /** Initialize event content : status and placement. */
    public InterstitialEventLayerSdk(@InterstitialStatus final int status,
                                     @NonNull final String metaPlacement) {
        super(status, metaPlacement);
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerSdk: { "
                + "status: " + this.getStatus() + ", "
                +  "metaPlacement: " + this.getMetaPlacement() + " }";
    }
}
