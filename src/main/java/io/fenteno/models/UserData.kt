package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by UserDataJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class UserData(
    @Json(name = "vendor_id") val vendorId: String? = null,
    @Json(name = "anonymous_id") val anonymousId: String? = null,
    @Json(name = "device") val device: UserDevice? = null,
    @Json(name = "external_integration_data") val externalIntegrations: Map<String, String>? = null
)
