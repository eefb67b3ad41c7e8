/*
 * Builds NativeAdListener adapters that sit between a native ad network adapter and MoPub's
 * CustomEventNativeListener. Both kinds add onNativeAdLoading and onNativeAdImpression, which the
 * base listener lacks, so adapter code calls them directly. wrap reads the mediation context from
 * localExtras once and stores it, with an AddOn that names the network and placement, in a
 * ReportingNativeAdListener. That listener posts InternalEventBridge events on loading, impression
 * and failure, and forwards load and failure results. wrapSilently returns an adapter that posts
 * nothing and only forwards loaded and failed.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative.CustomEventNativeListener;
import com.mopub.nativeads.NativeErrorCode;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventLayerAdNetworkError;

import java.util.Map;

public class CustomEventNativeAdListenerWrapper {

    /**
     * Supplies the network name and placement; ReportingNativeAdListener queries it on every event
     * instead of caching, so each event uses the values current at that moment.
     */
    public interface AddOn {

        String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

        String getAdNetworkName();

        String getAdNetworkPlacement();
    }

    /**
     * Extends CustomEventNativeListener with loading and impression callbacks.
     */
    public interface NativeAdListener extends CustomEventNativeListener {

        void onNativeAdLoading();

        void onNativeAdImpression();

    }

    /**
     * The context strings are extracted at wrap time, so later changes to localExtras do not reach
     * the events; listener and addOn are not checked for null here.
     */
    public static NativeAdListener wrap(CustomEventNativeListener listener, Map<String, Object> localExtras, final AddOn addOn) {
        String adMediationId = LocalExtras.extractAdMediationId(localExtras);
        String adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        String metaPlacement = LocalExtras.extractMetaPlacement(localExtras);

        return new ReportingNativeAdListener(listener, adMediationId, adMediationPlacement, metaPlacement, addOn);
    }

    /**
     * The listener must be non-null, because both forwarding methods call it without a check;
     * loading and impression are deliberate no-ops, so no bridge events are produced.
     */
    public static NativeAdListener wrapSilently(final CustomEventNativeListener listener) {
        return new NativeAdListener() {
            @Override
            public void onNativeAdLoading() {
                // nothing to do: silently
            }

            @Override
            public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {
                // forward
                listener.onNativeAdLoaded(baseNativeAd);
            }

            @Override
            public void onNativeAdImpression() {
                // nothing to do: silently
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode nativeErrorCode) {
                // forward
                listener.onNativeAdFailed(nativeErrorCode);
            }
        };
    }

    /**
     * Wrapper to add reporting from adapter integration to inner CustomEventNativeListener.
     */
    public static class ReportingNativeAdListener implements NativeAdListener {
        /**
         * All fields are final and fixed at construction, so one instance reports the same
         * mediation context for its whole life.
         */
        public final String adMediationId;
        public final String adMediationPlacement;
        public final String metaPlacement;
        public final CustomEventNativeListener listener;
        public final AddOn addOn;

        public ReportingNativeAdListener(CustomEventNativeListener listener, String adMediationId, String adMediationPlacement, String metaPlacement, AddOn addOn) {
            this.listener = listener;
            this.adMediationId = adMediationId;
            this.adMediationPlacement = adMediationPlacement;
            this.metaPlacement = metaPlacement;
            this.addOn = addOn;
        }

        /**
         * Forwards only; loads produce no bridge event here.
         */
        @Override
        public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {
            listener.onNativeAdLoaded(baseNativeAd);
        }

        /**
         * Posts an error event carrying the code's name() and toString() before forwarding, so the
         * failure is recorded even if the forward throws.
         */
        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode) {
            InternalEventBridge.reportNativeAdEvent(new NativeAdEventLayerAdNetworkError(
                    metaPlacement,
                    addOn.getAdNetworkName(),
                    addOn.getAdNetworkPlacement(),
                    adMediationId,
                    adMediationPlacement,
                    errorCode.name(),
                    errorCode.toString()));
            listener.onNativeAdFailed(errorCode);
        }

        /**
         * Posts event code 3001 and forwards nothing, since the base listener has no loading
         * callback.
         */
        @Override
        public void onNativeAdLoading() {
            InternalEventBridge.reportNativeAdEvent(new NativeAdEventLayerAdNetwork(
                    3001,
                    metaPlacement,
                    addOn.getAdNetworkName(),
                    addOn.getAdNetworkPlacement(),
                    adMediationId,
                    adMediationPlacement));
        }

        /**
         * Posts event code 3002 and likewise forwards nothing.
         */
        @Override
        public void onNativeAdImpression() {
            InternalEventBridge.reportNativeAdEvent(new NativeAdEventLayerAdNetwork(
                    3002,
                    metaPlacement,
                    addOn.getAdNetworkName(),
                    addOn.getAdNetworkPlacement(),
                    adMediationId,
                    adMediationPlacement));
        }
    }
}
