package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYPurchaseReceiptJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYPurchaseReceipt(
    @Json(name = "product_id") val productId: String,
    @Json(name = "purchase_token") val purchaseToken: String,
    @Json(name = "allow_transfer") val allowTransfer: Boolean = false,
    @Json(name = "pricing_info") val pricingInfo: PricingInfo? = null,
    @Json(name = "subscription_id") val subscriptionId: String? = null,
    @Json(name = "is_sandbox") val isSandbox: Boolean = false,
    @Json(name = "content_id") val contentId: String? = null,
    @Json(name = "presentation_id") val presentationId: String? = null,
    @Json(name = "placement_id") val placementId: String? = null,
    @Json(name = "amazon_user_id") val amazonUserId: String? = null,
    @Json(name = "amazon_user_country") val amazonUserCountry: String? = null,
    @Json(name = "products_catalog") val productsCatalog: List<ProductCatalog>? = null,
    @Json(name = "ab_test_id") val abTestId: String? = null,
    @Json(name = "ab_test_variant_id") val abTestVariantId: String? = null,
    /** The adapter passes this after the JSON fields; it has no JSON key and keeps its default. */
    @Transient val unkeyed: Boolean = false
)
