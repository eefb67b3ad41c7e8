/*
 * Defines a fieldless component that reports height and width when the base does or its style
 * gives a size.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Spacer: Component() {
    override fun hasHeight(): Boolean {
        return super.hasHeight() || style().size != null
    }

    override fun hasWidth(): Boolean {
        return super.hasWidth() || style().size != null
    }
}
