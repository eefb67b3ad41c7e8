/*
 * Wraps a MoPub custom banner listener so that the loading, loaded and failed callbacks are also
 * reported to InternalEventBridge as banner events. wrap builds a ReportingBannerListener that
 * reads the mediation id, mediation placement and meta placement from the local extras once, at
 * construction. Each report combines those values with the network name and placement from the
 * BannerAddon. The report is sent before the wrapped listener is called, and the other callbacks
 * are forwarded unchanged.
 */
package com.ralvalor.sdk.adskit.internal.banner;

import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.ralvalor.sdk.adskit.banner.BannerEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.banner.BannerEventLayerAdNetworkError;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;

import java.util.Map;

/**
 * Reports important banner events to {@link InternalEventBridge} while forwarding every
 * callback to the wrapped listener.
 */
public final class CustomEventBannerListenerWrapper {
    /**
     * All three arguments must be non-null; the constructor enforces this.
     */
    static public CustomEventBanner.CustomEventBannerListener wrap(
        CustomEventBanner.CustomEventBannerListener eventListener,
        Map<String, Object> localExtras,
        BannerAddon bannerAddon
    ) {
        return new ReportingBannerListener(eventListener, localExtras, bannerAddon);
    }

    public static class ReportingBannerListener
        implements CustomEventBanner.CustomEventBannerListener {

        public CustomEventBanner.CustomEventBannerListener delegate;
        public BannerAddon addon;
        public String adMediationId;
        public String adMediationPlacement;
        public String metaPlacement;

        /**
         * The extras are read once here, so later changes to the map do not alter the values used
         * in reports.
         */
        public ReportingBannerListener(
            CustomEventBanner.CustomEventBannerListener delegate,
            Map<String, Object> localExtras,
            BannerAddon addon
        ) {
            Precondition.checkNotNull(delegate);
            Precondition.checkNotNull(localExtras);
            Precondition.checkNotNull(addon);
            this.delegate = delegate;
            this.addon = addon;
            adMediationId = LocalExtras.extractAdMediationId(localExtras);
            adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
            metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
        }

        /**
         * Clicks, collapse, expand, impression and leave-application are only forwarded, with no
         * report.
         */
        @Override
        public void onBannerClicked() {
            delegate.onBannerClicked();
        }

        @Override
        public void onBannerCollapsed() {
            delegate.onBannerCollapsed();
        }

        @Override
        public void onBannerExpanded() {
            delegate.onBannerExpanded();
        }

        @Override
        public void onBannerFailed(MoPubErrorCode errorCode) {
            // The error report carries both the enum name and the toString of errorCode. Because
            // reporting comes first, an exception there means the delegate is never told of the
            // failure.
            InternalEventBridge.reportBannerEvent(new BannerEventLayerAdNetworkError(
                metaPlacement,
                addon.getAdNetworkName(),
                addon.getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement,
                errorCode.name(),
                errorCode.toString()
            ));
            delegate.onBannerFailed(errorCode);
        }

        @Override
        public void onBannerImpression() {
            delegate.onBannerImpression();
        }

        @Override
        public void onBannerLoaded(View bannerView) {
            // Same fields as the loading report but with a different event code; the banner view
            // itself goes only to the delegate.
            InternalEventBridge.reportBannerEvent(new BannerEventLayerAdNetwork(
                3002,
                metaPlacement,
                addon.getAdNetworkName(),
                addon.getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement
            ));
            delegate.onBannerLoaded(bannerView);
        }

        // Only reported: the wrapped listener is not notified of loading.
        @Override
        public void onBannerLoading() {
            InternalEventBridge.reportBannerEvent(new BannerEventLayerAdNetwork(
                3001,
                metaPlacement,
                addon.getAdNetworkName(),
                addon.getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement
            ));
        }

        @Override
        public void onLeaveApplication() {
            delegate.onLeaveApplication();
        }
    }
}
