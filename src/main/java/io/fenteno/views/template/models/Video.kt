/*
 * Video component model. Its snake_case JSON keys map to nullable properties, each left null when
 * its key is absent.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Video(
    @Json(name = "video_url")
    val videoUrl: String? = null,
    @Json(name = "is_muted")
    val isMuted: Boolean? = null,
    @Json(name = "content_mode")
    val contentMode: String? = null
) : Component() {
}
