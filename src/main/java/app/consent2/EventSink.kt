package app.consent2

import org.json.JSONObject

/** Where the consent flow logs its timings and outcomes. */
interface EventSink {
    fun log(type: String, value: JSONObject)
}
