package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYApiErrorResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYApiErrorResponse(
    @Json(name = "error") val error: PLYApiError? = null
)
