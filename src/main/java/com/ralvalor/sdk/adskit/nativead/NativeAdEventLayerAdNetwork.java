/*
 * Native ad event for the ad network layer. It holds the network id and placement plus the
 * mediation id and placement, on top of the status and meta placement from NativeAdEvent. All
 * values are set once in the constructor and read back through getters, and toString lists them.
 * The error event extends this class with a fixed error status.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/** Advertisement network associated to native ads event.  */
public class NativeAdEventLayerAdNetwork extends NativeAdEvent {
    @NonNull
    private final String adMediationId;
    @NonNull
    private final String adMediationPlacement;

    @NonNull
    private final String adNetworkId;
    @NonNull
    private final String adNetworkPlacement;

    /** Initialize the ads network with both placement and network info. */
    public NativeAdEventLayerAdNetwork(@NativeAdsStatus final int status,
                                       @NonNull final String metaPlacement,
                                       @NonNull final String adNetworkId,
                                       @NonNull final String adNetworkPlacement,
                                       @NonNull final String adMediationId,
                                       @NonNull final String adMediationPlacement) {
        // The status should be one of the NativeAdsStatus codes 3001 to 3003; the IntDef has
        // source retention, so lint checks this, not the runtime.
        super(status, metaPlacement);
        // The network pair comes before the mediation pair in the parameters but after it in
        // toString; all four strings are checked with Precondition.checkNotNull before any is
        // assigned.
        Precondition.checkNotNull(adNetworkId);
        Precondition.checkNotNull(adNetworkPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
        this.adNetworkId = adNetworkId;
        this.adNetworkPlacement = adNetworkPlacement;
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    /** Return the ad mediation id. */
    @NonNull
    public String getAdMediationId() {
        return adMediationId;
    }
    /** Return the ad mediation placement. */
    @NonNull
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    /** Return the network id associated to this ad network. */
    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }
    /** Return the network placement associated to this ad network. */
    @NonNull
    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    @NonNull
    @Override
    public String toString() {
        return "NativeAdEventLayerAdNetwork: { "
                + "status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + ", "
                + "ad mediation id: " + getAdMediationId() + ", "
                + "ad mediation placement: " + getAdMediationPlacement() + ", "
                + "ad network id: " + getAdNetworkId() + ", "
                + "ad network placement: " + getAdNetworkPlacement() + " }";
    }

}
