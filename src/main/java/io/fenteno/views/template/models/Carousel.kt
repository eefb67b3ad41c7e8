/*
 * Holds optional carousel settings read from JSON under the @Json names, each defaulting to null;
 * tileWidth and pageControlPosition are strings, interval is a Long and pageControl is a
 * PageControl. It subclasses ParentComponent.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Carousel (
    @Json(name = "page_control") val pageControl: PageControl? = null,
    @Json(name = "space_between_tiles") val spaceBetweenTiles: Int? = null,
    @Json(name = "bounces") val bounces: Boolean? = null,
    @Json(name = "page_control_position")
    val pageControlPosition: String? = null,
    @Json(name = "tile_width") val tileWidth: String? = null,
    @Json(name = "autoplay") val autoplay: Boolean? = null,
    @Json(name = "interval") val interval: Long? = null,
    @Json(name = "infinite") val infinite: Boolean? = null,
): ParentComponent()
