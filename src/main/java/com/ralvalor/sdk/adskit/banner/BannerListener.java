/*
 * Single-method callback that receives banner events, annotated non-null, typed as the base
 * BannerEvent.
 */
package com.ralvalor.sdk.adskit.banner;

import androidx.annotation.NonNull;

public interface BannerListener
{
	void onBannerEventReceived(@NonNull BannerEvent event);
}
