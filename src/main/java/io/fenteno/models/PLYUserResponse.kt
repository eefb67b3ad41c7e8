package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYUserResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYUserResponse(
    @Json(name = "user") val user: PLYUser? = null
)
