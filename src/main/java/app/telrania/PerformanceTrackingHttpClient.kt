/*
 * Posts a JSON array to a URL synchronously with OkHttp and turns any failure into a
 * DistantTelraNiaTrackingNetworkException. The client is derived from a shared OkHttpClient,
 * gaining a body-level logging interceptor when the debug flag is on at construction. send builds
 * a POST with the given headers, executes it on the calling thread, folds the status code and body
 * text into the exception on a non-2xx reply, and closes the response and body in every outcome.
 */
package app.telrania

import app.tracking.DebugFlags
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantTelraNiaTrackingNetworkException
import java.io.Closeable
import java.io.IOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray

class PerformanceTrackingHttpClient(sharedHttpClient: OkHttpClient) : PerformanceTrackingNetwork {

    companion object {
        /**
         * The literal is a valid media type, so the parse yields a non-null value.
         */
        private val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

        /**
         * Swallows every Throwable so that cleanup in a finally block cannot replace the exception
         * already being thrown.
         */
        private fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (_: Throwable) {
                // Ignore
            }
        }
    }

    /**
     * The debug flag is read once here; changing it later does not affect this instance.
     * newBuilder keeps the shared client's connection pool and dispatcher.
     */
    private val httpClient = sharedHttpClient.withLogging()

    private fun OkHttpClient.withLogging(): OkHttpClient {
        return if (DebugFlags.isHttpLoggingEnabled()) {
            newBuilder()
                .addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
                .build()
        } else {
            this
        }
    }

    /**
     * Blocks the calling thread until the call ends. Any non-2xx code or IO failure is thrown as
     * DistantTelraNiaTrackingNetworkException.
     */
    override fun send(url: String, headers: Map<String, String>, body: JSONArray) {
        val httpRequestBuilder = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())

        val requestBody = body.toString().toRequestBody(jsonMediaType)
        val httpRequest = httpRequestBuilder.post(requestBody).build()

        var httpResponse: Response? = null
        var httpResponseBody: ResponseBody? = null

        try {
            // execute blocks until the reply headers arrive or the call fails.
            httpResponse = httpClient.newCall(httpRequest).execute()
            httpResponseBody = httpResponse.body
            if (!httpResponse.isSuccessful) {
                // The body text is read into the message before the finally block closes it.
                throw DistantTelraNiaTrackingNetworkException(
                    "Http request failed. " +
                        "response_code: ${httpResponse.code}. " +
                        "response_body_string: ${httpResponseBody?.string()}"
                )
            }
        } catch (e: IOException) {
            // Covers IO failures from both execute and reading the error body string.
            throw DistantTelraNiaTrackingNetworkException("Network failure", e)
        } finally {
            // Closing the Response also closes its body, so the following close is a harmless
            // repeat.
            closeQuietly(httpResponse)
            closeQuietly(httpResponseBody)
        }
    }
}
