package io.fenteno.views.template.models

import i.k.a.Json
import i.k.a.JsonClass
import io.fenteno.ext.Direction

/**
 * Both fields are optional. Built without arguments, a Scroll has no child and a vertical
 * direction.
 */
@JsonClass(generateAdapter = true)
internal data class Scroll(

    @Json(name = "component")
    val child: Component? = null,

    @Json(name = "direction")
    val direction: Direction? = Direction.vertical

) : Component()
