/*
 * Posts batches of events as JSON over OkHttp and reports the outcome as a SendResult rather than
 * throwing. The endpoint is built once at construction from config. sendEvents serializes the list
 * and wraps it under an "events" key. It hands the result to send, which adds the shared headers
 * from RequestHeaders and maps the response.
 */
package app.events

import app.attribution.EventConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import app.events2.serialization.EventSerializer
import app.mobile.MobileService

class HttpEventSender(private val config: EventConfig) : EventSender {

    private val url = buildUrl()
    private val client: OkHttpClient = config.okHttpClient

    companion object {
        private const val APP_JSON_UTF_8 = "application/json"
        private const val PROD_EVENT_URL = "https://event.example/%1\$s/%2\$s/insert"
        private const val DEV_EVENT_URL = "https://dev.event.example/%1\$s/%2\$s/insert"
    }


    /**
     * The first format argument is config.url. The second is "hms" when mobileServices is HMS,
     * otherwise "android".
     */
    private fun buildUrl(): String {
        // The property eventkit.event_url (a format like the two above) points the events at another server.
        val prefix = System.getProperty("eventkit.event_url") ?: if (config.isProduction) PROD_EVENT_URL else DEV_EVENT_URL
        val gmsOrHms = if (config.mobileServices === MobileService.HMS) "hms" else "android"
        return String.format(prefix, config.url, gmsOrHms)
    }

    private fun send(endpoint: String, body: String): SendResult {
        val requestBody = body.toRequestBody(APP_JSON_UTF_8.toMediaType())

        val requestBuilder = Request.Builder().url(endpoint).post(requestBody)
        RequestHeaders.addHeaders(requestBuilder, config)

        try {
            // execute blocks the calling thread, and use closes the response on every path. A
            // non-2xx code gives an Error whose message carries the url and the body. Exceptions
            // thrown by execute are caught below and returned as an Error.
            client.newCall(requestBuilder.build()).execute().use { response ->
                if (response.isSuccessful) {
                    return SendResult.Success
                } else {
                    val message = "Events not sent. Code: ${response.code} Url: $url Body: $body"
                    return SendResult.Error(message, Exception("Server Error"))
                }
            }
        } catch (t: Exception) {
            val message = "Events not sent. Exception during call"
            return SendResult.Error(message, t)
        }
    }

    override fun sendEvents(events: List<app.attribution.EventData>): SendResult {
        return try {
            val json = """{"events":${EventSerializer.serialize(events)}}"""
            send(url, json)
        } catch (e: JSONException) {
            SendResult.Error("Events to sent conversion to JSON failed", e)
        }
    }
}
