/*
 * Holds a presentation parsed from JSON, with each snake_case key mapped to a property through its
 * Json annotation.
 */
package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.views.template.models.Component

/**
 * Moshi generates the adapter at build time. id has no default, so it is the only key a JSON
 * object must supply, and every other property falls back to null when its key is absent.
 */
@JsonClass(generateAdapter = true)
data class PLYPresentation(
    @Json(name = "id")
    val id: String,
    @Json(name = "vendor_id")
    val vendorId: String? = null,
    @Json(name = "background_color")
    val backgroundColor: String? = null,
    @Json(name = "close_button_color")
    val closeButtonColor: String? = null,
    @Json(name = "default_plan_vendor_id")
    val defaultPlanVendorId: String? = null,
    @Json(name = "default_presentation_vendor_id")
    val defaultPresentationVendorId: String? = null,
    @Json(name = "is_close_button_visible")
    val isCloseButtonVisible: Boolean? = null,
    @Json(name = "language")
    val language: String? = null,
    @Json(name = "root_component")
    val root: Component? = null,
    @Json(name = "ab_test_id")
    val abTestId: String? = null,
    @Json(name = "ab_test_variant_id")
    val abTestVariantId: String? = null,
    @Json(name = "ab_test_variant_vendor_id")
    val abTestVariantVendorId: String? = null,
    @Json(name = "ab_test_vendor_id")
    val abTestVendorId: String? = null,
    @Json(name = "placement_id")
    val placementId: String? = null,
    @Json(name = "placement_vendor_id")
    val placementVendorId: String? = null
)
