/*
 * Adds event reporting to MoPub's ResponseBodyInterstitial without changing how it loads.
 * loadInterstitial records the mediation context from localExtras and posts a loading event. It
 * then hands the superclass a ReportingInterstitialListener in place of the caller's listener.
 * That wrapper passes every callback on to the original listener, and on failure and on shown it
 * first calls back into its owner to post an error or shown event through InternalEventBridge. The
 * network id in every event is the fixed value "mopub".
 */
package com.ralvalor.sdk.adskit.internal.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.ResponseBodyInterstitial;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetworkError;

import java.util.Map;

public abstract class BaseResponseBodyInterstitial extends ResponseBodyInterstitial {

    /**
     * Fixed network id used in every event from this class, since there is no subclass getter for
     * it.
     */
    public static final String AD_NETWORK_ID = "mopub";

    /**
     * Set at the start of each load and read later, through the wrapper's owner reference, when
     * failure or shown callbacks arrive.
     */
    public String adMediationId = "";
    public String adMediationPlacement = "";
    public String metaPlacement = "";

    public BaseResponseBodyInterstitial() {
        super();
    }

    /**
     * The order matters: the fields are filled and the loading event is posted before super runs,
     * so that event carries this load's context, and the superclass only ever sees the reporting
     * wrapper.
     */
    @Override
    public void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        CustomEventInterstitial.CustomEventInterstitialListener reportingCustomEventInterstitialListener = new ReportingInterstitialListener(this, customEventInterstitialListener);
        adMediationId = LocalExtras.extractAdMediationId(localExtras);
        adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
        reportLoading();
        super.loadInterstitial(context, reportingCustomEventInterstitialListener, localExtras, serverExtras);
    }

    /**
     * Private and reached only from loadInterstitial; it posts event code 3001.
     */
    private void reportLoading() {
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(
                3001,
                metaPlacement,
                AD_NETWORK_ID,
                adMediationPlacement,
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Private, yet callable from the nested ReportingInterstitialListener because Java lets a
     * nested class use its enclosing class's private members.
     */
    private void reportError(MoPubErrorCode moPubErrorCode) {
        String adMobErrorCodeName = moPubErrorCode.name();
        String adMobErrorCodeMessage = moPubErrorCode.toString();

        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetworkError(
                metaPlacement,
                AD_NETWORK_ID,
                adMediationPlacement,
                adMediationId,
                adMediationPlacement,
                adMobErrorCodeName,
                adMobErrorCodeMessage));
    }

    /**
     * Event code 3002, posted only through the wrapper's onInterstitialShown.
     */
    private void reportShown() {
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(
                3002,
                metaPlacement,
                AD_NETWORK_ID,
                adMediationPlacement,
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Wrapper to add reporting from adapter integration to inner CustomEventInterstitialListener.
     */
    public static class ReportingInterstitialListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        /**
         * May be null; each forwarding method checks it so that reporting still works without a
         * downstream listener.
         */
        public final CustomEventInterstitial.CustomEventInterstitialListener listener;
        /**
         * Must be non-null, because onInterstitialFailed and onInterstitialShown dereference it
         * without a check.
         */
        public BaseResponseBodyInterstitial owner;

        public ReportingInterstitialListener(BaseResponseBodyInterstitial owner, CustomEventInterstitial.CustomEventInterstitialListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        /**
         * Clicked, dismissed, impression, loaded and leave-application callbacks only pass
         * through, with no bridge event.
         */
        @Override
        public void onInterstitialClicked() {
            if (null != listener) {
                listener.onInterstitialClicked();
            }
        }

        @Override
        public void onInterstitialDismissed() {
            if (null != listener) {
                listener.onInterstitialDismissed();
            }
        }

        /**
         * The error is reported before forwarding, so the bridge event is posted even when the
         * inner listener is null.
         */
        @Override
        public void onInterstitialFailed(MoPubErrorCode moPubErrorCode) {
            owner.reportError(moPubErrorCode);
            if (null != listener) {
                listener.onInterstitialFailed(moPubErrorCode);
            }
        }

        @Override
        public void onInterstitialImpression() {
            if (null != listener) {
                listener.onInterstitialImpression();
            }
        }

        @Override
        public void onInterstitialLoaded() {
            if (null != listener) {
                listener.onInterstitialLoaded();
            }
        }

        /**
         * The shown event is posted first, then the inner listener is told, if present.
         */
        @Override
        public void onInterstitialShown() {
            owner.reportShown();
            if (null != listener) {
                listener.onInterstitialShown();
            }
        }

        @Override
        public void onLeaveApplication() {
            if (null != listener) {
                listener.onLeaveApplication();
            }
        }
    }
}
