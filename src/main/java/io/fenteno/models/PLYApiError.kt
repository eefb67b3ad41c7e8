package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYApiErrorJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYApiError(
    @Json(name = "code") val code: String? = null,
    @Json(name = "messages") val messages: Array<String>? = null
)
