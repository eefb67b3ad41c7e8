/*
 * Holds two key strings and a payload whose version RequestBodySerializer writes beside it in
 * JSON.
 */
package api.requestbody

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

@Serializable(with = RequestBodySerializer::class)
@JsonIgnoreUnknownKeys
data class RequestBodyV3<Data : RequestBodyV3.RequestData>(
    val aesKey: String,
    val appKey: String,
    val requestData: Data
) {
    interface RequestData {
        val version: ApiVersion
    }
}
