/*
 * Serializable request payload that sends the app version under the "app_version" key, skips
 * unknown JSON keys when decoding, and reports VersionV1.
 */
package app.protocol

import api.requestbody.ApiVersion
import api.requestbody.RequestBodyV3
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

@Serializable
@SerialName("com.example.ai.telvelin.common.protocol_v3.data_v1.RequestDataV1")
@JsonIgnoreUnknownKeys
data class RequestDataV1(
    @SerialName("app_version")
    val appVersion: String,
) : RequestBodyV3.RequestData {
    override val version: ApiVersion
        get() = ApiVersion.VersionV1
}
