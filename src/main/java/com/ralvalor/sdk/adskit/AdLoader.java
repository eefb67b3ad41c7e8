package com.ralvalor.sdk.adskit;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Loads AppLovin MAX ad objects; completion is reported only through onLoaded, and this interface
 * offers no failure callback.
 */
public interface AdLoader
{
	interface LoadCallback
	{
		/**
		 * Called once the ad is loaded.
		 */
		void onLoaded();
	}

	/**
	 * Loads a Banner ad, notifying the provided {@link LoadCallback}.
	 *
	 * @param banner   to load.
	 * @param callback to notify when the ad is loaded.
	 */
	void loadBanner(
		MaxAdView banner,
		LoadCallback callback);

	/**
	 * Loads an Interstitial ad, notifying the provided {@link LoadCallback}.
	 *
	 * @param ad       {@link MaxInterstitialAd} to load.
	 * @param callback to notify when the ad is loaded.
	 */
	void loadInterstitial(
		MaxInterstitialAd ad,
		LoadCallback callback);

	/**
	 * Loads a Rewarded video ad, notifying the provided {@link LoadCallback}.
	 *
	 * @param ad       {@link MaxRewardedAd} to load.
	 * @param callback to notify when the ad is loaded.
	 */
	void loadRewardedVideo(
		MaxRewardedAd ad,
		LoadCallback callback);
}
