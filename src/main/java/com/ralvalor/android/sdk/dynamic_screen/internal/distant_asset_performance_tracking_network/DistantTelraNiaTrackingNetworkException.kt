package com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network

import androidx.annotation.Keep

/**
 * Exception for the distant asset performance tracking network
 *
 * @param message error message
 * @param cause the underlying exception
 *
 */
@Keep
class DistantTelraNiaTrackingNetworkException(message: String, cause: Throwable? = null) : Exception(message, cause)
