/*
 * Sends a JSONArray as a JSON POST body with OkHttp and reports failures as HttpRequestException.
 * post blocks the calling thread on execute. It throws for non-2xx codes, with the code and body
 * text in the message, and wraps any IOException. In every case it closes the response and its
 * body. The client is built once per instance, and body logging is added when TorlaNoFlags is
 * enabled.
 */
package network.http

import httpclient.HttpClientFactory
import app.torlano.TorlaNoFlags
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

internal class OkHttpJsonPostClient : TorlaNoNetworkManager {

    private val client: OkHttpClient = createClient()

    override fun post(url: String, headers: Map<String, String>, body: JSONArray) {
        val okHttpRqBuilder = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
            .post(body.toString().toRequestBody(jsonMediaType))
        var okHttpRsp: Response? = null
        var httpRspBody: ResponseBody? = null
        try {
            okHttpRsp = client
                .newCall(okHttpRqBuilder.build())
                .execute()
            httpRspBody = okHttpRsp.body
            // isSuccessful covers codes 200 to 299. A 500, for example, reads the error body into
            // the message. This HttpRequestException is not an IOException, so the catch below
            // lets it pass through.
            if (!okHttpRsp.isSuccessful) {
                throw HttpRequestException(
                    message = "Http request failed." +
                            " response_code: ${okHttpRsp.code}." +
                            " response_body_string: ${httpRspBody?.string()}"
                )
            }
        } catch (e: IOException) {
            throw HttpRequestException(
                message = "Network failure",
                cause = e
            )
        } finally {
            // Runs on success and on both failure paths. Null values are skipped, and errors from
            // close are swallowed.
            ResourceCloser.closeQuietly(okHttpRsp)
            ResourceCloser.closeQuietly(httpRspBody)
        }
    }

    private fun createClient(): OkHttpClient {
        // newBuilder starts from the shared client, so the logging variant keeps its settings and
        // only adds an interceptor that logs headers and bodies.
        return if (TorlaNoFlags.isEnabled()) {
            HttpClientFactory
                .getClient().newBuilder()
                .addInterceptor(
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
                .build()
        } else {
            HttpClientFactory
                .getClient()
        };
    }

    private class ResourceCloser
    {
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: Throwable) {
                }
            }
        }

        companion object {
            fun closeQuietly(closeable: Closeable?) {
                instance.closeQuietly(closeable)
            }

            private val instance = ResourceCloser()
        }
    }

    companion object {
        private val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    }
}
