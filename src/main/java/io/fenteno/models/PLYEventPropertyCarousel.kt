package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYEventPropertyCarouselJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYEventPropertyCarousel(
    @Json(name = "selected_slide") val selectedSlide: Int? = null,
    @Json(name = "number_of_slides") val numberOfSlides: Int? = null,
    @Json(name = "is_carousel_auto_playing") val isCarouselAutoPlaying: Boolean = false,
    @Json(name = "default_slide") val defaultSlide: Int? = null,
    @Json(name = "previous_slide") val previousSlide: Int? = null
)
