/*
 * Static entry point that routes lifecycle events for five ad kinds to one installed delegate.
 * install builds the single instance around a delegate. Each static report method checks that an
 * instance exists, then calls its private counterpart, which passes the event, null included,
 * straight to the delegate's matching callback. Reporting before install throws
 * IllegalStateException.
 */
package com.ralvalor.sdk.adskit.internal.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import appopenad.AppOpenAdEvent;

public class InternalEventBridge {
    /**
     * Set only by install; a later install replaces it, so events go to the most recently
     * installed delegate.
     */
    private static InternalEventBridge sInstance;

    @NonNull
    private final InternalEventDelegate delegate;

    private InternalEventBridge(
        @NonNull InternalEventDelegate delegate
    ) {
        Precondition.checkNotNull(delegate);
        this.delegate = delegate;
    }

    /**
     * Shared guard for every report method, so a report made before install raises
     * IllegalStateException rather than a NullPointerException on sInstance.
     */
    private static void ensureInternalBridgeInstalled() {
        if (sInstance == null) {
            throw new IllegalStateException("No internal bridge found.");
        }
    }

    /**
     * Nothing is queued, so events reported before this call were rejected by the guard and are
     * not replayed to the new delegate.
     */
    public static void install(@NonNull InternalEventDelegate delegate) {
        Precondition.checkNotNull(delegate);
        sInstance = new InternalEventBridge(delegate);
    }

    /**
     * A null event is forwarded unchanged, so each delegate callback must handle null.
     */
    public static void reportAppOpenAdEvent(@Nullable AppOpenAdEvent adEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportAppOpenAdEventInternal(adEvent);
    }

    private void reportAppOpenAdEventInternal(@Nullable AppOpenAdEvent adEvent) {
        delegate.onAppOpenAdEvent(adEvent);
    }

    public static void reportBannerEvent(@Nullable BannerEvent bannerEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportBannerEventInternal(bannerEvent);
    }

    private void reportBannerEventInternal(@Nullable BannerEvent bannerEvent) {
        delegate.onBannerEvent(bannerEvent);
    }

    public static void reportInterstitialEvent(@Nullable InterstitialEvent interstitialEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportInterstitialEventInternal(interstitialEvent);
    }

    private void reportInterstitialEventInternal(@Nullable InterstitialEvent interstitialEvent) {
        delegate.onInterstitialEvent(interstitialEvent);
    }

    public static void reportNativeAdEvent(@Nullable NativeAdEvent nativeAdEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportNativeAdEventInternal(nativeAdEvent);
    }

    private void reportNativeAdEventInternal(@Nullable NativeAdEvent nativeAdEvent) {
        delegate.onNativeAdEvent(nativeAdEvent);
    }

    public static void reportRewardedVideoEvent(@Nullable RewardedVideoEvent rewardedVideoEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportRewardedVideoEventInternal(rewardedVideoEvent);
    }

    private void reportRewardedVideoEventInternal(@Nullable RewardedVideoEvent rewardedVideoEvent) {
        delegate.onRewardedVideoEvent(rewardedVideoEvent);
    }

    /**
     * Implemented by the caller of install; each method receives events of one ad kind, possibly
     * null, synchronously on the reporting thread.
     */
    public interface InternalEventDelegate {
        void onAppOpenAdEvent(@Nullable AppOpenAdEvent adEvent);

        void onBannerEvent(@Nullable BannerEvent bannerEvent);

        void onInterstitialEvent(@Nullable InterstitialEvent interstitialEvent);

        void onNativeAdEvent(@Nullable NativeAdEvent nativeAdEvent);

        void onRewardedVideoEvent(@Nullable RewardedVideoEvent rewardedVideoEvent);
    }
}
