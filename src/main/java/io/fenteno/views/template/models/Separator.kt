/*
 * Defines a divider component with an optional orientation flag; it reports a height or width when
 * the base does or its style sets a thickness.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Separator(
    @Json(name = "is_horizontal") val isHorizontal: Boolean? = null
): Component() {
        override fun hasHeight(): Boolean {
            return super.hasHeight() || style().thickness != null
        }

        override fun hasWidth(): Boolean {
            return super.hasWidth() || style().thickness != null
        }
}
