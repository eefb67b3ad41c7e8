package app.telrania

import org.json.JSONArray

/**
 * Posts a batch of performance events; a failed post throws DistantTelraNiaTrackingNetworkException.
 */
interface PerformanceTrackingNetwork {
    fun send(url: String, headers: Map<String, String>, body: JSONArray)
}
