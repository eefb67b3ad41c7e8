/*
 * Receives interstitial ad events through a single callback, each one passed as a non-null event.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

public interface InterstitialListener
{
	void onInterstitialEventReceived(@NonNull InterstitialEvent event);
}
