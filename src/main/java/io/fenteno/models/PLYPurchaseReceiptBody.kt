package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYPurchaseReceiptBodyJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYPurchaseReceiptBody(
    @Json(name = "receipt") val receipt: PLYPurchaseReceipt? = null
)
