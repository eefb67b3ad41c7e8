package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import java.math.BigDecimal
import java.util.Currency

/**
 * Stand-in for the Facebook SDK's app-events logger (the served SDK cannot run here, see README). No Facebook
 * server is reached: events are accepted and nothing is sent.
 */
class AppEventsLogger private constructor() {
    fun logEvent(eventName: String, valueToSum: Double, parameters: Bundle?) {}

    fun logPurchase(purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle?) {}

    companion object {
        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }
}
