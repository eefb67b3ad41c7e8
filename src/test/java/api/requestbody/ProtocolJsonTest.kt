/*
 * Round-trips the versioned request and response bodies through kotlinx.serialization's default
 * Json. The tests check the field names, the version number written beside the data, and that an
 * unexpected version is rejected on decoding.
 */
package api.requestbody

import app.protocol.Intent2
import app.protocol.RequestDataV1
import app.protocol.ResponseDataV1
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ProtocolJsonTest {

    @Test
    fun requestBodyRoundTrip() {
        // No version is passed here, yet it is written as 1 for RequestDataV1.
        val body = RequestBodyV3(aesKey = "k", appKey = "app", requestData = RequestDataV1("1.2"))
        val text = Json.encodeToString(body)
        assertEquals(
            """{"aes_key":"k","app_key":"app","request_data_version":1,"request_data":{"app_version":"1.2"}}""",
            text
        )
        assertEquals(body, Json.decodeFromString<RequestBodyV3<RequestDataV1>>(text))
        // Changing only the version to 0 is enough to make decoding throw.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString<RequestBodyV3<RequestDataV1>>(text.replace("\"request_data_version\":1", "\"request_data_version\":0"))
        }
    }

    @Test
    fun responseBodyRoundTripWithIntents() {
        val text = """{"response_data_version":1,"response_data":{"intents":[""" +
            """{"intent_type":"add_ledger_features","features":["pro"]},""" +
            """{"intent_type":"force_free_trial_eligibility"}]}}"""
        val body = Json.decodeFromString<ResponseBodyV3<ResponseDataV1>>(text)
        assertEquals(
            ResponseDataV1(listOf(Intent2.AddLedgerFeatures(listOf("pro")), Intent2.ForceFreeTrialEligibility)),
            body.responseData
        )
        // Compared as JSON objects, so key order in the re-encoded text does not matter.
        assertEquals(Json.parseToJsonElement(text).jsonObject, Json.parseToJsonElement(Json.encodeToString(body)))
        assertThrows(IllegalStateException::class.java) {
            // Only the version is followed by :1, in this text, so the replace changes just that,
            // and version 2 fails with IllegalStateException.
            Json.decodeFromString<ResponseBodyV3<ResponseDataV1>>(text.replace(":1,", ":2,"))
        }
    }
}
