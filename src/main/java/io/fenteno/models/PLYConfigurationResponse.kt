package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYConfigurationResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYConfigurationResponse(
    @Json(name = "config") val configuration: PLYConfiguration? = null,
    @Json(name = "products") val products: List<PLYProduct>? = null
)
