package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYDeviceJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYDevice(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String? = null
)
