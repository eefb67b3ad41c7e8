package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.StoreType

/**
 * Read and written by PLYSubscriptionJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYSubscription(
    @Json(name = "id") val id: String? = null,
    @Json(name = "store_type") val storeType: StoreType? = null,
    @Json(name = "purchase_token") val purchaseToken: String? = null,
    @Json(name = "plan_id") val planId: String? = null,
    @Json(name = "cancelled_at") val cancelledAt: String? = null,
    @Json(name = "next_renewal_at") val nextRenewalAt: String? = null,
    @Json(name = "plan") val plan: PLYPlan? = null
)
