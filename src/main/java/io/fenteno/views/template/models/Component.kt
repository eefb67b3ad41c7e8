/*
 * Base for template components, mapping type, fill, focus and tap-action JSON keys onto mutable
 * properties.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json

abstract class Component : Styled() {
    @Json(name = "type")
    var type: String = ""

    @Json(name = "expand_to_fill")
    var expandToFill: Boolean? = null
    @Json(name = "focusable")
    var focusable: Boolean? = null

    @Json(name = "on_tap")
    var action: Action? = null

    open fun hasWidth(): Boolean = style().width != null
    /**
     * Height counts as set when any one of height, size or thickness is present.
     */
    open fun hasHeight(): Boolean = style().height != null || style().size != null || style().thickness != null

}
