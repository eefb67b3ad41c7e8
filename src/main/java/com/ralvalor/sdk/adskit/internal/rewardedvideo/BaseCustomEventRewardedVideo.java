/*
 * Base for rewarded video adapters: it gathers the mediation context in loadWithSdkInitialized,
 * and the report methods let subclasses post rewarded video events to InternalEventBridge. The
 * base loadWithSdkInitialized only fills the three context fields and does not load anything. A
 * subclass that overrides it without calling super leaves the fields empty, and every event then
 * carries empty strings. getAdNetworkId is final and derived from getAdNetworkPlacement, and
 * onTimeout turns MoPub's timeout into a timeout event. No MoPub listener is touched here; every
 * method only reports.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;

import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.utils.LocalExtras;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdNetwork;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdNetworkError;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdNetworkTimeout;

import java.util.Map;

/**
 * Abstract class for rewarded video custom event implementations
 */
public abstract class BaseCustomEventRewardedVideo extends CustomEventRewardedVideo {

    public static final String UNKNOWN_AD_NETWORK_PLACEMENT = "unknown";

    /**
     * These stay empty until loadWithSdkInitialized runs and are read by every report method.
     */
    public String adMediationId = "";
    public String adMediationPlacement = "";
    public String metaPlacement = "";

    public BaseCustomEventRewardedVideo() {
        super();
    }

    /**
     * Only records context; it neither loads nor calls reportLoading, which is left to the
     * subclass.
     */
    @Override
    public void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        adMediationId = LocalExtras.extractAdMediationId(localExtras);
        adMediationPlacement = LocalExtras.extractAdMediationPlacement(localExtras);
        metaPlacement = LocalExtras.extractMetaPlacement(localExtras);
    }

    /**
     * Final, so the id always follows the placement: a placement of "abc" gives "abc", and a null
     * placement gives "unknown".
     */
    @Deprecated
    @Override
    public final String getAdNetworkId() {
        String adNetworkPlacement = getAdNetworkPlacement();
        return adNetworkPlacement != null ? adNetworkPlacement : UNKNOWN_AD_NETWORK_PLACEMENT;
    }

    public abstract String getAdNetworkPlacement();

    public abstract String getAdNetworkName();

    /**
     * The timeout value passes through unchanged, so a 30000 ms timeout yields a timeout event
     * carrying 30000.
     */
    @Override
    public void onTimeout(int timeoutMillis) {
        reportTimeout(timeoutMillis);
    }

    /**
     * Posts event code 3003; it is only called from subclasses.
     */
    public void reportCompleted() {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetwork(
                3003,
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Only posts an error event with the code's name() and toString(); unlike the interstitial
     * base, it does not notify any MoPub listener.
     */
    public void reportError(MoPubErrorCode moPubErrorCode) {
        String adMobErrorCodeName = moPubErrorCode.name();
        String adMobErrorCodeMessage = moPubErrorCode.toString();

        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetworkError(
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement,
                adMobErrorCodeName,
                adMobErrorCodeMessage));
    }

    public void reportShown() {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetwork(
                3002,
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }

    public void reportLoading() {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetwork(
                3001,
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement));
    }

    /**
     * Private and reached only through onTimeout.
     */
    private void reportTimeout(int timeoutMillis) {
        InternalEventBridge.reportRewardedVideoEvent(new RewardedVideoEventLayerAdNetworkTimeout(
                metaPlacement,
                getAdNetworkName(),
                getAdNetworkPlacement(),
                adMediationId,
                adMediationPlacement,
                timeoutMillis));
    }
}
