package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYUserJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYUser(
    @Json(name = "id") val id: String,
    @Json(name = "token") val token: String? = null,
    @Json(name = "uuid") val uuid: String? = null,
    @Json(name = "devices") val devices: List<PLYDevice>? = null
)
