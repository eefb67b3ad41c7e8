package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Read and written by PLYUserDataRegistrationJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PLYUserDataRegistration(
    @Json(name = "user") val userData: UserData
)
