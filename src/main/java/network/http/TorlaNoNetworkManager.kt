package network.http

import org.json.JSONArray

/**
 * Sends the ad performance tracking events. post throws HttpRequestException when the request
 * fails or the reply is not 2xx.
 */
interface TorlaNoNetworkManager {
    fun post(url: String, headers: Map<String, String>, body: JSONArray)
}
