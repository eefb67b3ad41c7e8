/*
 * Adapts MoPub's interstitial callback flow so that subclasses implement only a three-argument
 * load and two identity getters. This class keeps the listener and the mediation context. The
 * final four-argument loadInterstitial stores the listener and pulls the mediation id, mediation
 * placement and meta placement from localExtras before it calls the subclass hook, so these fields
 * are already set when the subclass runs. The report methods forward to the stored listener, and
 * reportLoading, reportShown and reportError also post an event to InternalEventBridge built from
 * those fields plus getAdNetworkId and getAdNetworkPlacement.
 */
package com.ralvalor.sdk.adskit.internal.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdNetworkError;

import java.util.Map;

/**
 * Implementation of CustomEventInterstitial that is able to report all interstitial events to the Event Layer
 */
public abstract class BaseCustomEventInterstitial extends CustomEventInterstitial {

    public static final String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

    /**
     * The context fields start empty and are overwritten on each load, so any event reported
     * before a load carries empty strings.
     */
    public String adMediationId = "";
    public String adMediationPlacement = "";
    public String metaPlacement = "";

    /**
     * The listener is null before the first load and after invalidate, which is why every
     * listener-forwarding report method checks it first.
     */
    public CustomEventInterstitialListener mInterstitialListener;

    public BaseCustomEventInterstitial() {
        super();
    }

    /**
     * After this call, listener callbacks are skipped, but reportLoading, reportShown and
     * reportError still post their bridge events.
     */
    public void invalidate() {
        mInterstitialListener = null;
    }

    /**
     * Subclass hook, called by the final overload only after the listener and context fields are
     * set.
     */
    public abstract void loadInterstitial(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract String getAdNetworkId();

    public abstract String getAdNetworkPlacement();

    /**
     * Final so that no subclass can skip the listener and context capture, which must come before
     * the hook because the hook may report events right away.
     */
    @Override
    public final void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mInterstitialListener = customEventInterstitialListener;
        adMediationId = LocalExtras.extractAdMediationId(localExtras);
        adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
        loadInterstitial(context, localExtras, serverExtras);
    }

    public void reportClicked() {
        if (null != mInterstitialListener) {
            mInterstitialListener.onInterstitialClicked();
        }
    }

    public void reportDismissed() {
        if (null != mInterstitialListener) {
            mInterstitialListener.onInterstitialDismissed();
        }
    }

    /**
     * The bridge event is posted before the listener check, so failures are recorded even after
     * invalidate; the code's name() and toString() are sent as separate name and message values.
     */
    public void reportError(MoPubErrorCode moPubErrorCode) {
        String adMobErrorCodeName = moPubErrorCode.name();
        String adMobErrorCodeMessage = moPubErrorCode.toString();

        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetworkError(
                metaPlacement,
                getAdNetworkId(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement,
                adMobErrorCodeName,
                adMobErrorCodeMessage));

        if (null != mInterstitialListener) {
            mInterstitialListener.onInterstitialFailed(moPubErrorCode);
        }
    }

    public void reportImpression() {
        if (null != mInterstitialListener) {
            mInterstitialListener.onInterstitialImpression();
        }
    }

    public void reportLoaded() {
        if (null != mInterstitialListener) {
            mInterstitialListener.onInterstitialLoaded();
        }
    }

    /**
     * Only posts a bridge event with code 3001, and there is no listener callback, so subclasses
     * call this themselves when they start loading.
     */
    public void reportLoading() {
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(
                3001,
                metaPlacement,
                getAdNetworkId(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Posts a bridge event with code 3002 first, then notifies the listener if one is still set.
     */
    public void reportShown() {
        InternalEventBridge.reportInterstitialEvent(new InterstitialEventLayerAdNetwork(
                3002,
                metaPlacement,
                getAdNetworkId(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));

        if (null != mInterstitialListener) {
            mInterstitialListener.onInterstitialShown();
        }
    }
}
