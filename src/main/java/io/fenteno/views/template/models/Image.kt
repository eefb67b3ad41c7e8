/*
 * Describes an image component with a URL, a content mode and a list of sizes, each null unless
 * given.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Image(
    @Json(name = "image_url")
    val imageUrl: String? = null,
    @Json(name = "content_mode")
    val contentMode: String? = null,
    @Json(name = "sizes")
    val sizes: List<ImageSize>? = null,

): Component()
