package io.fenteno.views.template.models

import i.k.a.JsonClass

/**
 * Has no fields of its own, so only the inherited Component properties are serialized.
 */
@JsonClass(generateAdapter = true)
internal class PageControl : Component()
