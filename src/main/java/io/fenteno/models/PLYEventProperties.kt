package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYEventPropertiesJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYEventProperties(
    @Json(name = "sdk_version") val sdkVersion: String = "",
    @Json(name = "event_name") val eventName: String,
    @Json(name = "event_created_at_ms") val eventCreatedAtMs: Long = 0L,
    @Json(name = "event_created_at") val eventCreatedAt: String = "",
    @Json(name = "displayed_presentation") val displayedPresentation: String? = null,
    @Json(name = "placement_id") val placementId: String? = null,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "anonymous_user_id") val anonymousUserId: String? = null,
    @Json(name = "purchasable_plans") val purchasablePlans: List<PLYEventPropertyPlan>? = null,
    @Json(name = "deeplink_identifier") val deeplinkIdentifier: String? = null,
    @Json(name = "source_identifier") val sourceIdentifier: String? = null,
    @Json(name = "selected_plan") val selectedPlan: String? = null,
    @Json(name = "previous_selected_plan") val previousSelectedPlan: String? = null,
    @Json(name = "selected_presentation") val selectedPresentation: String? = null,
    @Json(name = "previous_selected_presentation") val previousSelectedPresentation: String? = null,
    @Json(name = "link_identifier") val linkIdentifier: String? = null,
    @Json(name = "carousels") val carousels: List<PLYEventPropertyCarousel>? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "device") val device: String? = null,
    @Json(name = "os_version") val osVersion: String = "",
    @Json(name = "device_type") val deviceType: String? = null,
    @Json(name = "error_message") val errorMessage: String? = null,
    @Json(name = "cancellation_reason_id") val cancellationReasonId: String? = null,
    @Json(name = "cancellation_reason") val cancellationReason: String? = null,
    @Json(name = "plan") val plan: String? = null,
    @Json(name = "selected_product") val selectedProduct: String? = null,
    @Json(name = "plan_change_type") val planChangeType: String? = null,
    @Json(name = "running_subscriptions") val runningSubscriptions: List<PLYEventPropertySubscription>? = null,
    @Json(name = "ab_test_id") val abTestId: String? = null,
    @Json(name = "ab_test_variant_id") val abTestVariantId: String? = null
)
