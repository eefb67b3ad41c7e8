/*
 * Holds child components read from components; components() drops null entries, or returns empty
 * when unset.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json

abstract class ParentComponent : Component() {

    @Json(name = "components")
    internal var components: List<Component?>? = null

    fun components() = components?.filterNotNull() ?: emptyList()
}
