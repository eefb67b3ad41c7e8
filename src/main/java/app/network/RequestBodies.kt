package app.network

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Example: JsonObject { put("a", 1) } yields the body {"a":1} with the AccountHttpClient.JSON
 * media type.
 */
fun JsonObject(block: JSONObject.() -> Unit): RequestBody {
    val json = JSONObject().apply(block).toString()

    return json.toRequestBody(AccountHttpClient.JSON)
}
