package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYConditionsJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYConditions(
    @Json(name = "terms") val terms: String? = null
)
