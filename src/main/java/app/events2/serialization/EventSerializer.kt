/*
 * Turns events into JSON text and back, singly or as an array; reading sorts each value into the
 * string, boolean or long map by its runtime type.
 */
package app.events2.serialization

import app.attribution.EventData
import org.json.JSONArray
import org.json.JSONObject

/**
 * An event as one flat JSON object: strings, booleans and whole numbers keep their JSON types. The
 * stored row id becomes the event's version on the way back.
 */
object EventSerializer {

    fun serialize(event: EventData): String = toJson(event).toString()

    fun serialize(events: List<EventData>): String = JSONArray(events.map(::toJson)).toString()

    fun deserialize(json: String, id: Int): EventData = fromJson(JSONObject(json), id)

    fun deserializeList(json: String): List<EventData> {
        val array = JSONArray(json)
        // Array entries carry no row id, so each gets -1.
        return (0 until array.length()).map { fromJson(array.getJSONObject(it), -1) }
    }

    private fun toJson(event: EventData): JSONObject = JSONObject().apply {
        // When one key sits in several maps, the last put wins: a long replaces a boolean, which
        // replaces a string.
        event.stringFields.forEach { (key, value) -> put(key, value) }
        event.booleanFields.forEach { (key, value) -> put(key, value) }
        event.longFields.forEach { (key, value) -> put(key, value) }
    }

    private fun fromJson(json: JSONObject, id: Int): EventData {
        val strings = LinkedHashMap<String, String>()
        val booleans = LinkedHashMap<String, Boolean>()
        val longs = LinkedHashMap<String, Long>()
        // Any Number becomes a long, so 2.9 reads back as 2; a JSON null lands among the strings
        // as its text.
        json.keys().forEach { key ->
            when (val value = json.get(key)) {
                is Boolean -> booleans[key] = value
                is Number -> longs[key] = value.toLong()
                else -> strings[key] = value.toString()
            }
        }
        return EventData(strings, booleans, longs, id)
    }
}
