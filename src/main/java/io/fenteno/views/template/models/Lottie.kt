/*
 * Describes a Lottie animation component: its source URL, whether it repeats and whether it zooms
 * to fill.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Lottie(
    @Json(name = "animation_url") val animationUrl: String? = null,
    @Json(name = "repeat") val repeat: Boolean? = null,
    @Json(name = "zoom_to_fill") val zoomToFill: Boolean? = null
) : Component()
