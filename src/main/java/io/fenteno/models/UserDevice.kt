package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by UserDeviceJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class UserDevice(
    @Json(name = "id") val id: String? = null,
    @Json(name = "model") val model: String? = null,
    @Json(name = "os_version") val osVersion: String? = null,
    @Json(name = "locale") val locale: String? = null,
    @Json(name = "manufacturer") val manufacturer: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "os_name") val osName: String = "",
    @Json(name = "type") val type: String = ""
)
