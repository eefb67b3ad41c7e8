package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYPresentationResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYPresentationResponse(
    @Json(name = "presentation") val presentation: PLYPresentation? = null
)
