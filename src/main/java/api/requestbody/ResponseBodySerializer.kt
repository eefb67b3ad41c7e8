/*
 * Converts ResponseBodyV3 to and from a JSON object holding response_data_version and
 * response_data. Encoding dispatches on the payload type to encodeResponseData, which writes the
 * version taken from the payload. Decoding reads the number back and selects the payload
 * serializer from it. Both directions require the Json format.
 */
package api.requestbody

import app.protocol.ResponseDataV1
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal object ResponseBodySerializer : KSerializer<ResponseBodyV3<*>> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ResponseBody")

    /**
     * Builds the entire outer object, not just the payload, and writes it in one call.
     */
    private fun encodeResponseData(encoder: JsonEncoder, data: ResponseDataV1) {
        val json = buildJsonObject {
            put("response_data_version", data.version.value)
            put("response_data", encoder.json.encodeToJsonElement(ResponseDataV1.serializer(), data))
        }
        encoder.encodeJsonElement(json)
    }

    override fun deserialize(decoder: Decoder): ResponseBodyV3<*> {
        require(decoder is JsonDecoder)
        val jsonArray = decoder.decodeJsonElement().jsonObject
        // getValue throws NoSuchElementException when either key is absent; a non-integer version
        // fails in the int conversion.
        val version = jsonArray.getValue("response_data_version").jsonPrimitive.int
        val data = jsonArray.getValue("response_data")
        // Only version 1 is accepted: unlike request bodies, any other number, including newer
        // ones, ends in an IllegalStateException.
        return when (version) {
            ApiVersion.VersionV1.value -> {
                ResponseBodyV3<ResponseDataV1>(decoder.json.decodeFromJsonElement(ResponseDataV1.serializer(), data))
            }

            else -> error("Unsupported data version $version")
        }
    }

    private fun encode(encoder: Encoder, value: ResponseBodyV3<*>) {
        require(encoder is JsonEncoder)
        val data = value.responseData
        when (data) {
            is ResponseDataV1 -> encodeResponseData(encoder, data)
            else -> error("Unsupported data. Found $data")
        }
    }

    override fun serialize(encoder: Encoder, value: ResponseBodyV3<*>) {
        encode(encoder, value)
    }
}
