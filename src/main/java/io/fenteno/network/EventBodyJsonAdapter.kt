/*
 * Reads and writes the JSON wrapper {"event": {...}} around an EventApi, passing the inner object
 * to the EventApi adapter from the given Moshi. The "event" key is required and may not be null,
 * and unknown keys are skipped.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<EventBody>() {
    /**
     * selectName returns 0 for "event" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event")

    private val eventApiAdapter: JsonAdapter<EventApi> = moshi.adapter(EventApi::class.java,
        emptySet(), "event")

    override fun fromJson(reader: JsonReader): EventBody {
        var event: EventApi? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // event
                    event = eventApiAdapter.fromJson(reader)
                    // A JSON null for "event" fails here, while a missing key fails after
                    // endObject.
                    if (event == null) {
                        throw Util.unexpectedNull("event", "event", reader)
                    }
                }
            }
        }
        reader.endObject()
        return EventBody(
            event = event ?: throw Util.missingProperty("event", "event", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EventBody?) {
        // Null input is rejected; callers that need null support wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("event")
        eventApiAdapter.toJson(writer, value.event)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EventBody)"
}
