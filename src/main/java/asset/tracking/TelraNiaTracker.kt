package asset.tracking

import org.json.JSONObject

/**
 * Collects the dynamic screen's performance events and posts them in batches.
 */
interface TelraNiaTracker {
    fun track(event: JSONObject)

    /** The name the event reporters send under. */
    fun send(event: JSONObject) = track(event)
}
