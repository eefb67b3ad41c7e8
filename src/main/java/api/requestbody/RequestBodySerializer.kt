/*
 * Converts RequestBodyV3 to and from a flat JSON object with aes_key, app_key,
 * request_data_version and request_data fields. It works only through the Json format, since both
 * directions build or read JsonElement trees directly and reject other decoders and encoders.
 * Reading checks the four fields in that order and picks the payload format from the version
 * number. Writing takes the number from the payload's own version, so a V1 payload round-trips.
 */
package api.requestbody

import app.protocol.RequestDataV1
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal object RequestBodySerializer : KSerializer<RequestBodyV3<*>> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("RequestBody")
    /**
     * Holds 1, the V1 number, used as the lowest accepted request_data_version.
     */
    private val version = ApiVersion.VersionV1.value

    override fun deserialize(decoder: Decoder): RequestBodyV3<*> {
        require(decoder is JsonDecoder)
        val element = decoder.decodeJsonElement()
        require(element is JsonObject)

        // The first missing field stops decoding with a SerializationException; keys other than
        // these four are never read.
        val aesKey = element["aes_key"]?.jsonPrimitive?.content
            ?: throw SerializationException("Missing aes_key")

        val appKey = element["app_key"]?.jsonPrimitive?.content
            ?: throw SerializationException("Missing app_key")

        val requestDataVersion = element["request_data_version"]?.jsonPrimitive?.int
            ?: throw SerializationException("Missing request_data_version")

        val requestDataElement = element["request_data"]
            ?: throw SerializationException("Missing request_data")

        // Example: version 1 or 5 both decode as RequestDataV1, while 0 or -2 reach the else
        // branch and throw.
        return when (requestDataVersion) {
            version -> decoder.json.decodeFromJsonElement(RequestDataV1.serializer(), requestDataElement)
            // Any newer version is read with the V1 format.
            in (version + 1)..Int.MAX_VALUE -> decoder.json.decodeFromJsonElement(RequestDataV1.serializer(), requestDataElement)
            else -> throw SerializationException("Unsupported request_data_version: $requestDataVersion")
        }.let {
            RequestBodyV3(
                aesKey = aesKey,
                appKey = appKey,
                requestData = it
            )
        }
    }

    private fun encode(encoder: Encoder, value: RequestBodyV3<*>) {
        require(encoder is JsonEncoder)
        val json = buildJsonObject {
            put("aes_key", value.aesKey)
            put("app_key", value.appKey)
            put("request_data_version", value.requestData.version.value)
            // Only a RequestDataV1 payload adds request_data; another RequestData type leaves the
            // object with just the other three fields.
            when (val data = value.requestData) {
                is RequestDataV1 -> {
                    put("request_data", encoder.json.encodeToJsonElement(RequestDataV1.serializer(), data))
                }
            }
        }
        encoder.encodeJsonElement(json)
    }

    override fun serialize(encoder: Encoder, value: RequestBodyV3<*>) {
        encode(encoder, value)
    }
}
