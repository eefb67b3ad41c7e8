/*
 * Converts a JSON object to an EventApi and back, reading "name" as a required string and
 * "properties" as an optional PLYEventProperties through adapters taken from the given Moshi.
 * fromJson records in a bit mask which defaulted keys appeared. When all of them appeared, it
 * calls the constructor directly. Otherwise it uses a constructor looked up by reflection that
 * takes the mask, so Kotlin fills in the defaults; that lookup is cached in a volatile field.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.models.PLYEventProperties
import java.lang.reflect.Constructor

class EventApiJsonAdapter(moshi: Moshi) : JsonAdapter<EventApi>() {
    /**
     * The key order sets what selectName returns: 0 for "name", 1 for "properties" and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "properties")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullablePLYEventPropertiesAdapter: JsonAdapter<PLYEventProperties?> =
        moshi.adapter(PLYEventProperties::class.java, emptySet(), "properties")

    @Volatile
    private var constructorRef: Constructor<EventApi>? = null

    override fun fromJson(reader: JsonReader): EventApi {
        var name: String? = null
        var properties: PLYEventProperties? = null
        // All bits start set, and bit 1 (0x2) is cleared once "properties" is read, so -1 means it
        // was absent and -3 means it was present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // name
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    // properties
                    properties = nullablePLYEventPropertiesAdapter.fromJson(reader)
                    // This is cleared even when the value is JSON null, so an explicit null counts
                    // as supplied.
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        if (mask0 == -3) {
            return EventApi(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                properties = properties
            )
        } else {
            // When properties is absent, the mask tells this default-aware constructor to use the
            // declared default, and later calls reuse the lookup.
            val localConstructor: Constructor<EventApi> = this.constructorRef ?:
                    EventApi::class.java.getDeclaredConstructor(String::class.java,
                        PLYEventProperties::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                properties,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: EventApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("properties")
        nullablePLYEventPropertiesAdapter.toJson(writer, value.properties)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("EventApi").append(')')
    }
}
