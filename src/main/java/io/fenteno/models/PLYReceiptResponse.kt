package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYReceiptResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYReceiptResponse(
    @Json(name = "receipt") val receipt: PLYReceipt? = null
)
