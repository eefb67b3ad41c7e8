package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYProductJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYProduct(
    @Json(name = "id") val id: String,
    @Json(name = "vendor_id") val vendorId: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "icon") val icon: PLYImage? = null,
    @Json(name = "plans") val plans: List<PLYPlan> = emptyList(),
    @Json(name = "android") val conditions: PLYConditions? = null
)
