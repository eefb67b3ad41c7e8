package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYEventPropertySubscriptionJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYEventPropertySubscription(
    @Json(name = "plan") val plan: String? = null,
    @Json(name = "product") val product: String? = null
)
