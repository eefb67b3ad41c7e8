/*
 * Serializable response payload carrying a list of intents and reporting VersionV1; unknown JSON
 * keys are not ignored here.
 */
package app.protocol

import api.requestbody.ApiVersion
import api.requestbody.ResponseBodyV3
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.ai.telvelin.common.protocol_v3.data_v1.ResponseDataV1")
data class ResponseDataV1(
    val intents: List<Intent2>,
) : ResponseBodyV3.ResponseData {
    val version: ApiVersion
        get() = ApiVersion.VersionV1
}
