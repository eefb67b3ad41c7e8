package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.Fenteno
import io.fenteno.models.PLYPlan

@JsonClass(generateAdapter = true)
data class Label(
    @Json(name = "text") val text: String? = null,
    @Json(name = "intro_price_text") val introText: String? = null,
    @Json(name = "plan_vendor_id") val planVendorId: String? = null,
    @Json(name = "highlights") val highlights: List<Highlight>? = null
) : Component() {
    /**
     * Without a plan_vendor_id there is nothing to look up, so null is returned before
     * Fenteno.plan is called.
     */
    suspend fun plan() : PLYPlan? {
        if (planVendorId == null) return null
        return Fenteno.plan(planVendorId)
    }
}
