package app.network

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Example: jsonRequestBody { put("a", 1) } yields the body {"a":1} with the AccountHttpClient.JSON
 * media type.
 */
fun jsonRequestBody(block: JSONObject.() -> Unit): RequestBody {
    val json = JSONObject().apply(block).toString()

    return json.toRequestBody(AccountHttpClient.JSON)
}

object RequestBodies {
    fun jsonRequestBody(block: JSONObject.() -> Unit): RequestBody = app.network.jsonRequestBody(block)
}
