package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYUserTransferResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYUserTransferResponse(
    @Json(name = "transferred") val transferred: Boolean? = null
)
