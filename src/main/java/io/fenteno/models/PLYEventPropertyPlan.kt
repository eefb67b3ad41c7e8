package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.StoreType

/**
 * Read and written by PLYEventPropertyPlanJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYEventPropertyPlan(
    @Json(name = "type") val type: String? = null,
    @Json(name = "fenteno_plan_id") val fentenoPlanId: String? = null,
    @Json(name = "store") val store: StoreType? = null,
    @Json(name = "store_country") val storeCountry: String? = null,
    @Json(name = "store_product_id") val storeProductId: String? = null,
    @Json(name = "price_in_customer_currency") val priceInCustomerCurrency: Double? = null,
    @Json(name = "customer_currency") val customerCurrency: String? = null,
    @Json(name = "period") val period: PLYPeriodUnit? = null,
    @Json(name = "duration") val duration: Int = 0,
    @Json(name = "intro_price_in_customer_currency") val introPriceInCustomerCurrency: Double? = null,
    @Json(name = "intro_period") val introPeriod: PLYPeriodUnit? = null,
    @Json(name = "intro_duration") val introDuration: Int? = null,
    @Json(name = "has_free_trial") val hasFreeTrial: Boolean? = null,
    @Json(name = "free_trial_period") val freeTrialPeriod: PLYPeriodUnit? = null,
    @Json(name = "free_trial_duration") val freeTrialDuration: Int? = null,
    @Json(name = "discount_referent") val discountReferent: String? = null,
    @Json(name = "discount_percentage_comparison_to_referent") val discountPercentageComparisonToReferent: String? = null,
    @Json(name = "discount_price_comparison_to_referent") val discountPriceComparisonToReferent: Double? = null,
    @Json(name = "is_default") val isDefault: Boolean = false
)
