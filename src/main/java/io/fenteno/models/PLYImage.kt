package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYImageJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYImage(
    @Json(name = "image_key") val key: String? = null,
    @Json(name = "image_url") val url: String? = null
)
