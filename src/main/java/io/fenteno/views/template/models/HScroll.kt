/*
 * A ParentComponent subtype that adds nothing and is marked for Moshi adapter generation.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HScroll : ParentComponent()
