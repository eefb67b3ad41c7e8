package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by AmazonPeriodJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class AmazonPeriod(
    @Json(name = "period") val period: String? = null
)
