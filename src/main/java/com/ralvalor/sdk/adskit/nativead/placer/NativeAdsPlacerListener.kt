package com.ralvalor.sdk.adskit.nativead.placer

import adevents.NativeAdEventDispatch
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
        // The default forwards this listener and the event, which may be null, to
        // NativeAdEventDispatch unchanged.
        NativeAdEventDispatch.dispatch(this, event)
    }
}
