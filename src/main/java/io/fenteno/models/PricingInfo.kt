package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PricingInfoJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PricingInfo(
    @Json(name = "amount") val amount: Double,
    @Json(name = "currency") val currency: String? = null,
    @Json(name = "intro_amount") val introAmount: Double? = null,
    @Json(name = "intro_period") val introPeriod: String? = null,
    @Json(name = "intro_duration") val introDuration: Int? = null,
    @Json(name = "intro_cycles") val introCycles: Int? = null,
    @Json(name = "free_trial_period") val freeTrialPeriod: String? = null,
    @Json(name = "free_trial_duration") val freeTrialDuration: Int? = null,
    @Json(name = "period") val period: String? = null,
    @Json(name = "duration") val duration: Int? = null,
    @Json(name = "quantity") val quantity: Int? = null
)
