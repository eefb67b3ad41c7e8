/*
 * Font size, weight and name, each of which defaults to null when its JSON key is missing.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Font(
    @Json(name = "size") val size: Float? = null,
    @Json(name = "weight") val weight: String? = null,
    @Json(name = "name") val name: String? = null
)
