/*
 * Declares a stack component with no members beyond those it inherits from ParentComponent.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Stack : ParentComponent()
