package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by ProductCatalogJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ProductCatalog(
    @Json(name = "product_id") val productId: String? = null,
    @Json(name = "raw_price") val rawPrice: String? = null
)
