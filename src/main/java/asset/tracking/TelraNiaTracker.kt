package asset.tracking

import org.json.JSONObject

/**
 * Collects the dynamic screen's performance events and posts them in batches.
 */
interface TelraNiaTracker {
    fun track(event: JSONObject)
}
