/*
 * Interstitial event for the mediation layer. It adds a mediation id and a mediation placement to
 * the base status and meta placement, and all of them are fixed at construction. Its toString
 * prints the four values in this order: status, meta placement, mediation id, mediation placement.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/** Advertisement mediation interstitial event.*/
public class InterstitialEventLayerAdMediation extends InterstitialEvent {
    /**
     * Both mediation fields are final and NonNull and have no setters, so the event does not
     * change after construction.
     */
    @NonNull private final String adMediationId;
    @NonNull private final String adMediationPlacement;

    /** Initialize event content: status, placement and ad mediation info. */
    public InterstitialEventLayerAdMediation(@InterstitialStatus final int status,
                                             @NonNull final String metaPlacement,
                                             @NonNull final String adMediationId,
                                             @NonNull final String adMediationPlacement) {
        // The base constructor checks the meta placement first; the two mediation strings are
        // checked next, before either field is assigned.
        super(status, metaPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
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

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerAdMediation: { "
                + "status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + ", "
                + "ad mediation id: " + getAdMediationId() + ", "
                + "ad mediation placement: " + getAdMediationPlacement() + " }";
    }
}
