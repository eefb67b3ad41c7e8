/*
 * Interstitial event for the ad network layer. It carries the network id and placement together
 * with the mediation id and placement, on top of the base status and meta placement. It extends
 * InterstitialEvent directly rather than the mediation event, so it keeps its own copy of the
 * mediation fields and getters. The error event builds on this class with a fixed error status.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/** Advertisement network interstitial event.*/
public class InterstitialEventLayerAdNetwork extends InterstitialEvent {
    @NonNull private final String adMediationId;
    @NonNull private final String adMediationPlacement;

    @NonNull private final String adNetworkId;
    @NonNull private final String adNetworkPlacement;

    /** Initialize event with its status, placement and ads network info. */
    public InterstitialEventLayerAdNetwork(@InterstitialStatus final int status,
                                           @NonNull final String metaPlacement,
                                           @NonNull final String adNetworkId,
                                           @NonNull final String adNetworkPlacement,
                                           @NonNull final String adMediationId,
                                           @NonNull final String adMediationPlacement) {
        // The constructor takes the network pair before the mediation pair, while toString prints
        // the mediation pair first; all six are strings, so the compiler does not catch swapped
        // arguments.
        super(status, metaPlacement);
        // Each of the four strings is checked with Precondition.checkNotNull before any
        // assignment.
        Precondition.checkNotNull(adNetworkId);
        Precondition.checkNotNull(adNetworkPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
        this.adNetworkId = adNetworkId;
        this.adNetworkPlacement = adNetworkPlacement;
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    /** Return ad mediation id. */
    @NonNull
    public String getAdMediationId() {
        return adMediationId;
    }

    /** Return ad mediation placement. */
    @NonNull
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    /** Return ad network id. */
    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }

    /** Return ad network placement. */
    @NonNull
    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the fields in a fixed order: status, meta placement, mediation id and placement,
        // then network id and placement.
        return "InterstitialEventLayerAdNetwork: { "
                + "status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + ", "
                + "ad mediation id: " + getAdMediationId() + ", "
                + "ad mediation placement: " + getAdMediationPlacement() + ", "
                + "ad network id: " + getAdNetworkId() + ", "
                + "ad network placement: " + getAdNetworkPlacement() +  " }";
    }
}
