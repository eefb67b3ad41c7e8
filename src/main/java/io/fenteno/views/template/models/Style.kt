/*
 * Holds the visual style attributes of a template component as mutable, nullable properties. Each
 * property is bound by @field:Json to a snake_case JSON key, so a key missing from the JSON leaves
 * its property null. StackJsonAdapter reads a Stack's styles as a map from string keys to Style.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter asks Moshi to use a dedicated adapter for this class instead of reflection.
 */
@JsonClass(generateAdapter = true)
open class Style {
    @field:Json(name = "alignment") var alignment: String? = null

    @field:Json(name = "alpha") var alpha: Float? = null

    @field:Json(name = "color") var color: String? = null

    /**
     * backgroundColor and borderColor are the only open properties, so these two are the only ones
     * subclasses can override.
     */
    @field:Json(name = "background_color") open var backgroundColor: String? = null

    @field:Json(name = "corner_radius") var cornerRadius: Float? = null

    @field:Json(name = "content_mode") var contentMode: String? = null

    @field:Json(name = "width") var width: String? = null

    @field:Json(name = "min_width") var minWidth: String? = null

    @field:Json(name = "max_width") var maxWidth: String? = null

    @field:Json(name = "height") var height: String? = null

    @field:Json(name = "min_height") var minHeight: String? = null

    @field:Json(name = "max_height") var maxHeight: String? = null

    @field:Json(name = "padding") var padding: Float? = null

    @field:Json(name = "font") var font: Font? = null

    // vertical alignment
    @field:Json(name = "v_align") var vAlign: String? = null

    // horizontal alignment
    @field:Json(name = "h_align") var hAlign: String? = null

    @field:Json(name = "border_color") open var borderColor: String? = null

    @field:Json(name = "border_width") var borderWidth: Float? = null

    @field:Json(name = "background_gradient") var backgroundGradient: BackgroundGradient? = null

    /**
     * The border gradient uses the same BackgroundGradient type as the background gradient.
     */
    @field:Json(name = "border_gradient") var borderGradient: BackgroundGradient? = null

    @field:Json(name = "size") var size: String? = null

    /**
     * proportion is the only Double; the other numeric properties are Float.
     */
    @field:Json(name = "proportion") var proportion: Double? = null

    @field:Json(name = "thickness") var thickness: Float? = null

    @field:Json(name = "underline") var underline: String? = null

    @field:Json(name = "strike") var strike: String? = null

    @field:Json(name = "selected_color") var selectedColor: String? = null

    @field:Json(name = "unselected_color") var unSelectedColor: String? = null
}
