package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by ExternalLinkJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ExternalLink(
    @Json(name = "url") val url: String? = null,
    @Json(name = "title") val title: String
)
