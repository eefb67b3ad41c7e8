/*
 * Holds an event's name and optional properties, which a generated Moshi adapter maps to the JSON
 * keys "name" and "properties".
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.models.PLYEventProperties

@JsonClass(generateAdapter = true)
class EventApi(
    @Json(name = "name")
    @JvmField
    val name: String,
    @Json(name = "properties")
    @JvmField
    val properties: PLYEventProperties? = null
)
