package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.StoreType

/**
 * Read and written by PLYNonConsumableJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYNonConsumable(
    @Json(name = "id") val id: String? = null,
    @Json(name = "store_type") val storeType: StoreType? = null,
    @Json(name = "purchase_token") val purchaseToken: String? = null,
    @Json(name = "plan_id") val planId: String? = null,
    @Json(name = "plan") val plan: PLYPlan? = null
)
