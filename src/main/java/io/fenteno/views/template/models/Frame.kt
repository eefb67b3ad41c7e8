/*
 * Marked for Moshi's annotation-based adapter, and adds no members to ParentComponent.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Frame : ParentComponent()
