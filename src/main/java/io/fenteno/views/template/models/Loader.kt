/*
 * Defines a loader component whose default style falls back to a 12 by 12 size when no width or
 * height limits are set.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Loader : Component() {
    override fun defaultStyle(): Style {
        return super.defaultStyle().apply {
            if (width == null && maxWidth == null && height == null && maxHeight == null) {
                width = "12"
                height = "12"
            }
        }
    }
}
