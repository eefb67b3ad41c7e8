package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by EventBodyJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class EventBody(
    @Json(name = "event") val event: EventApi
)
