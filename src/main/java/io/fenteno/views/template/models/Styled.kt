/*
 * Each component keeps styles keyed by state value. style() picks the current state's entry, then
 * the normal entry, then DefaultStyle().
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import io.fenteno.ext.ComponentState

abstract class Styled {
  @field:Json(name = "styles")
  var styles: Map<String, Style>? = null

  var state =  ComponentState.normal

  open fun defaultStyle(): Style {
    return styles?.get(ComponentState.normal.value) ?: DefaultStyle()
  }

  fun hasState(state: ComponentState): Boolean {
    return styles?.get(state.value) != null
  }

  open fun style() = styles?.get(state.value) ?: defaultStyle()
}
