package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYPurchaseResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYPurchaseResponse(
    @Json(name = "active_subscriptions") val subscriptions: List<PLYSubscription>? = null,
    @Json(name = "non_consumables") val nonConsumables: List<PLYNonConsumable>? = null
)
