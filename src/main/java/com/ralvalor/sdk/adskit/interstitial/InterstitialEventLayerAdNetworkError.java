/*
 * Interstitial network event that also records an error kind and an error reason. The status is
 * always AD_NETWORK_ERROR, because the constructor passes that constant to the parent and takes no
 * status argument; the other network and mediation strings pass through unchanged.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/** Advertisement error interstitial event.*/
public class InterstitialEventLayerAdNetworkError extends InterstitialEventLayerAdNetwork {
    /**
     * Both error fields are final and NonNull, with only getters, so each is set once.
     */
    @NonNull private final String errorKind;
    @NonNull private final String errorReason;

    /** Initialize this event with its placement, network info and error. */
    public InterstitialEventLayerAdNetworkError(@NonNull final String metaPlacement,
                                                @NonNull final String adNetworkId,
                                                @NonNull final String adNetworkPlacement,
                                                @NonNull final String adMediationId,
                                                @NonNull final String adMediationPlacement,
                                                @NonNull final String errorKind,
                                                @NonNull final String errorReason) {
        // Argument order matches the parent: meta placement, network id, network placement,
        // mediation id, mediation placement; the two error strings come last.
        super(AD_NETWORK_ERROR,
              metaPlacement,
              adNetworkId,
              adNetworkPlacement,
              adMediationId,
              adMediationPlacement);
        // The error strings are checked only after the parent constructor has checked the other
        // five.
        Precondition.checkNotNull(errorKind);
        Precondition.checkNotNull(errorReason);
        this.errorKind = errorKind;
        this.errorReason = errorReason;
    }

    /** Return the error kind. */
    @NonNull
    public String getErrorKind() {
        return errorKind;
    }

    /** Return the error reason. */
    @NonNull
    public String getErrorReason() {
        return errorReason;
    }

    @NonNull
    @Override
    public String toString() {
        // Adds the error kind and reason, in that order, after the fields the parent prints.
        return "InterstitialEventLayerAdNetworkError: { "
                + "status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + ", "
                + "ad mediation id: " + getAdMediationId() + ", "
                + "ad mediation placement: " + getAdMediationPlacement() + ", "
                + "ad network id: " + getAdNetworkId() + ", "
                + "ad network placement: " + getAdNetworkPlacement() + ", "
                + "error kind: " + getErrorKind() + ", "
                + "error reason: " + getErrorReason() + ", }";
    }
}
