package raldador

import org.json.JSONObject

/**
 * Collects ad mediation events and posts them in batches.
 */
interface TorlaNoTrackingSender {
    fun track(body: JSONObject)
}
