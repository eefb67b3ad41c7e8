package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.PLYReceiptStatus

/**
 * Read and written by PLYReceiptJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYReceipt(
    @Json(name = "id") val id: String,
    @Json(name = "validation_status") val validationStatus: PLYReceiptStatus? = null,
    @Json(name = "error_message") val errorMessage: String? = null
)
