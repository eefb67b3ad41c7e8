package com.ralvalor.sdk.adskit.nativead.placer

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent

/**
 * Listener used to receive native ads placer events.
 *
 */
interface NativeAdsPlacerListener {

    /**
     * Called when an event occurred.
     *
     * @param event the event that has occurred.
     *
     * @see NativeAdEvent
     */
    fun onNativeAdsPlacerEventReceived(event: NativeAdEvent?) {
        // The default hands the event, which may be null, to the ads kit's event bridge, as the
        // placer reports its own events.
        InternalEventBridge.reportNativeAdEvent(event)
    }
}
