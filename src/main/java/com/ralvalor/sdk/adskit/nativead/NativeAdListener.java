/*
 * Receives native ad events through a single callback, each one passed as a non-null event.
 */
package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

public interface NativeAdListener
{
	void onNativeAdEventReceived(@NonNull NativeAdEvent event);
}
