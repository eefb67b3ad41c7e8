/*
 * Wraps one response payload, which ResponseBodySerializer writes together with its version
 * number.
 */
package api.requestbody

import kotlinx.serialization.Serializable

@Serializable(with = ResponseBodySerializer::class)
data class ResponseBodyV3<out Data : ResponseBodyV3.ResponseData>(
    val responseData: ResponseData
) {
    interface ResponseData
}
