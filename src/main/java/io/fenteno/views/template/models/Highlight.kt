/*
 * Highlight with optional range and tap action; data-class equality compares only these two.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Highlight(
    @Json(name = "range")
    val range: HighlightRange? = null,

    @Json(name = "on_tap")
    val action: Action? = null,
) : Styled()
