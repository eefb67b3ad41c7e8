package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.DistributionType

/**
 * Read and written by PLYPlanJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYPlan(
    @Json(name = "name") val name: String? = null,
    @Json(name = "id") val id: String = "",
    @Json(name = "vendor_id") val vendorId: String? = null,
    @Json(name = "store_product_id") val store_product_id: String? = null,
    @Json(name = "level") val level: Int? = null,
    @Json(name = "amazon") val amazonPeriod: AmazonPeriod? = null,
    @Json(name = "distribution_type") val type: DistributionType? = null
)
