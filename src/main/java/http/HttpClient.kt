package http

import org.json.JSONObject

/**
 * JSON over HTTP for the billing back end. Both calls return the body of a 2xx response and throw
 * HttpException otherwise.
 */
interface HttpClient {
    fun get(url: String, headers: Map<String, String>): String

    fun post(url: String, headers: Map<String, String>, body: JSONObject): String
}
