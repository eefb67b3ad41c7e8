/*
 * Sends GET and POST requests through a lazily supplied OkHttp client and returns each response
 * body as a string. Both public methods build a Request with the given headers and hand it to
 * executeRequest. That method runs the call synchronously and turns a non-2xx response into the
 * exception parseError builds. It wraps any IOException with the URL and closes the body and
 * response on every path.
 */
package http

import java.io.Closeable
import java.io.IOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class JsonHttpClient(
    private val okHttpClient: Lazy<OkHttpClient>
) : HttpClient {

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

        private fun closeQuietly(vararg closeables: Closeable?) {
            for (c in closeables) {
                // Null entries are skipped, and any error thrown by close is swallowed.
                if (c == null) continue
                try {
                    c.close()
                } catch (_: Throwable) {
                }
            }
        }
    }

    private fun executeRequest(
        request: Request,
    ): String {
        var response: Response? = null
        var body: ResponseBody? = null
        try {
            response = okHttpClient.value.newCall(request).execute()
            body = response.body


            if (!response.isSuccessful) {
                // The HttpException is not an IOException, so it passes through the catch below
                // unchanged.
                throw parseError(body!!.string(), response.code)

            }
            return body!!.string()

        } catch (e: IOException) {
            // response is still null when execute itself failed, so statusCode is null then; a
            // failure while reading the body keeps the code.
            throw HttpException("Failed ${request.url}", e,response?.code)
        } finally {
            closeQuietly(body, response)
        }
    }

    /**
     * Expects a JSON object with string fields message and kind. For example,
     * {"message":"x","kind":"y"} with 404 gives "message: x, kind: y, http code: 404". A missing
     * field or a non-JSON body falls back to the raw text.
     */
    private fun parseError(str: String, code: Int): HttpException {
        return try {
            val jsonObject = JSONObject(str)
            val backendMsg = jsonObject.getString("message")
            val kind = jsonObject.getString("kind")
            HttpException("message: $backendMsg, kind: $kind, http code: $code",statusCode = code)
        } catch (e: JSONException) {
            HttpException("Error backend message: $str, http code: $code",statusCode = code)
        }
    }

    override fun post(url: String, headers: Map<String, String>, body: JSONObject): String {
        val requestBuilder = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())
        // The JSON object is serialized and sent with the utf-8 JSON media type.
        val jsonBody = body.toString().toRequestBody(JSON_MEDIA_TYPE)
        val request = requestBuilder.post(jsonBody).build()

        return executeRequest(request)
    }

    override fun get(url: String, headers: Map<String, String>): String {
        val requestBuilder = Request.Builder()
            .url(url)
            .headers(headers.toHeaders())

        // With no method set, Request.Builder builds a GET.
        val request = requestBuilder.build()

        return executeRequest(request)
    }
}
