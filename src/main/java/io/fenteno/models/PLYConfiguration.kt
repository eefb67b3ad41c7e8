package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYConfigurationJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYConfiguration(
    @Json(name = "receipt_status_polling_frequency") val receiptStatusPollingFrequency: Int = 0,
    @Json(name = "receipt_validation_timeout") val receiptValidationTimeout: Long = 0L,
    @Json(name = "policy_downgrade") val policyDowngrade: PLYPlanUpdatePolicy? = null,
    @Json(name = "policy_eqgrade") val policyEqgrade: PLYPlanUpdatePolicy? = null,
    @Json(name = "policy_upgrade") val policyUpgrade: PLYPlanUpdatePolicy? = null,
    @Json(name = "powered_by_fenteno_displayed") val displayPoweredByFenteno: Boolean? = null,
    @Json(name = "promo_codes_enabled") val promoCodesEnabled: Boolean? = null,
    @Json(name = "tracked_events") val trackedEvents: List<String>? = null,
    @Json(name = "request_limitation_threshold") val requestLimitationThreshold: Double? = null
)
