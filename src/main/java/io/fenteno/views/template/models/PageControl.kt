/*
 * Declares a component with no properties of its own, converted by PageControlJsonAdapter.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PageControl : Component()
