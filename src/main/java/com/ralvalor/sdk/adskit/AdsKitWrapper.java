/*
 * Declares the public facade of the ads kit. Callers first initialize it with an application id,
 * parameters, an optional consent manager and a status callback. They then reach per-format
 * managers for interstitials, rewarded videos, banners, app-open ads and custom native ads, plus
 * consent, debugging and mute controls. Most manager sub-interfaces pair load, readiness and show
 * calls keyed by placement strings with a listener type for results. @Keep on the types stops code
 * shrinking from removing or renaming them.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ads.banner.BannerContainerView;

import com.ralvalor.sdk.adskit.consent.ConsentManager;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;

import java.util.Set;

@SuppressWarnings("unused") @Keep public interface AdsKitWrapper
{
	@Keep interface InitializationCallback
	{
		@MainThread void onInitializationStatusChanged();
	}

	/**
	 * applicationId, adsKitParameters and callback are annotated non-null; consentManager alone
	 * may be null.
	 */
	void initialize(
		@NonNull final String applicationId,
		@NonNull final AdsKitParameters adsKitParameters,
		@Nullable final ConsentManager consentManager,
		@NonNull final InitializationCallback callback);

	AdsKit.InitializationStatus getInitializationStatus();

	void addILRDListener(
		ILRDListener listener);

	void removeILRDListener(
		ILRDListener listener);

	/**
	 * All five arguments are annotated non-null; the returned placer is built for the given
	 * recycler and its content adapter.
	 */
	NativeAdsRecyclerViewPlacer installNativeAdsRecyclerViewPlacer(
		@NonNull final String name,
		@NonNull final NativeAdsRecyclerViewPlacerParameters parameters,
		@NonNull final RecyclerView recycler,
		@NonNull final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> contentAdapter,
		@NonNull final Activity activity);

	CustomNativeAdWrapper createCustomNativeAdWrapper(
		final String name);

	InterstitialManagerWrapper getInterstitialManagerWrapper();

	/**
	 * Load and show both take the activity, a placement, a meta placement and an ad unit id, and
	 * report the outcome as a boolean.
	 */
	@Keep interface InterstitialManagerWrapper
	{
		@Keep interface Listener
		{
			/**
			 * Load changes are keyed by ad unit id, while shown and dismissed are keyed by
			 * placement; failed and clicked carry no id at all.
			 */
			void onInterstitialLoadChanged(
				final String adUnitId,
				final boolean isLoaded);

			void onInterstitialShown(
				final String placement);

			void onInterstitialDismissed(
				final String placement);

			void onInterstitialFailed();

			void onInterstitialClicked();
		}

		/**
		 * Separate from isInterstitialLoaded: one asks whether a load for the placement is
		 * tracked, the other whether an ad is ready.
		 */
		boolean loadingPlacementsContainsKey(
			final String placement);

		boolean isInterstitialLoaded(
			final String placement);

		void setListener(
			final Listener listener);

		boolean loadInterstitial(
			final Activity activity,
			final String placement,
			final String metaPlacement,
			final String adUnitId);

		boolean showInterstitial(
			final Activity activity,
			final String placement,
			final String metaPlacement,
			final String adUnitId);

		/**
		 * The host forwards activity lifecycle calls here; the rewarded manager takes the same
		 * pair.
		 */
		void onActivityCreated(
			final Activity activity);

		void onActivityDestroyed(
			final Activity activity);
	}

	RewardedVideoManagerWrapper getRewardedVideoManagerWrapper();

	/**
	 * Unlike interstitials, loading takes no activity, only a placement and an ad unit id.
	 */
	@Keep interface RewardedVideoManagerWrapper
	{
		@Keep interface Listener
		{
			void onRewardedVideoStarted(
				@NonNull String placement);

			/**
			 * Completion reports a set of reward placements rather than the single placement that
			 * onRewardedVideoStarted gives.
			 */
			void onRewardedVideoCompleted(
				@NonNull Set<String> rewardPlacements);

			void onRewardedVideoLoadSuccess(
				@NonNull final String placement);

			/**
			 * Failure carries the placement and an integer error code; success carries only the
			 * placement.
			 */
			void onRewardedVideoLoadFailure(
				@NonNull final String placement,
				int errorCode);
		}

		boolean loadRewardedVideo(
			final String placement,
			final String adUnitId);

		boolean hasRewardedVideo(
			final String placement);

		boolean showRewardedVideo(
			final String placement,
			final String metaPlacement,
			final String adUnitId);

		void setListener(
			final Listener listener);

		void onActivityCreated(
			final Activity activity);

		void onActivityDestroyed(
			final Activity activity);
	}

	BannerManagerWrapper getBannerManagerWrapper();

	@Keep interface BannerManagerWrapper
	{
		/**
		 * defaultHeight is a plain int with no unit stated, whereas getBannerHeightPx returns
		 * pixels for the given context.
		 */
		BannerContainerView createBannerContainerView(
			final @NonNull Context context,
			final @NonNull String placement,
			final @NonNull String metaPlacement,
			final int defaultHeight);

		int getBannerHeightPx(
			final Context context);
	}

	AppOpenAdManagerWrapper getAppOpenAdManagerWrapper();

	/**
	 * Listeners use an add and remove pair, so several can be registered, unlike the single
	 * setListener of the other managers.
	 */
	@Keep interface AppOpenAdManagerWrapper
	{
		@Keep interface Listener
		{
			void onAppOpenAdLoaded(
				@NonNull final String placement);

			void onAppOpenAdFailed(
				@NonNull final String placement,
				@NonNull final String reason);

			void onAppOpenAdShown(
				@NonNull final String placement);

			void onAppOpenAdDismissed(
				@NonNull final String placement);
		}

		void loadAppOpenAd(
			@NonNull final String placement);

		boolean isAppOpenAdReady(
			@NonNull final String placement);

		void showAppOpenAd(
			@NonNull final String placement);

		void addListener(
			@NonNull final Listener listener);

		void removeListener(
			@NonNull final Listener listener);
	}

	/**
	 * Two loadNativeAd overloads exist, one with and one without a placement; destroyNativeAd
	 * releases the loaded ad.
	 */
	@Keep interface CustomNativeAdWrapper
	{
		@Keep interface Listener
		{
			void onNativeAdLoaded(
				final String networkName);

			void onNativeAdExpired();

			void onNativeAdClicked();

			void onNativeAdLoadFailed();
		}

		void loadNativeAd(
			final ViewGroup container,
			final CustomNativeAdViewBinder viewBinder);

		void loadNativeAd(
			final ViewGroup container,
			final CustomNativeAdViewBinder viewBinder,
			final String placement);

		void destroyNativeAd();

		void setListener(
			@NonNull final CustomNativeAdWrapper.Listener listener);

		void removeListener(
			@NonNull final CustomNativeAdWrapper.Listener listener);
	}

	ConsentManager getConsentManager();

	@MainThread void skipConsentCheckStep();

	void setUserConsent(
		final boolean consent);

	@MainThread void showConsentActivity(
		@NonNull final Activity activity);

	boolean shouldAskUserConsent();

	void showMediationDebugger();

	void showCreativeDebugger();

	void setMuted(
		final boolean muted);
}
