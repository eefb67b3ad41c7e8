/*
 * Converts PLYDevice to and from a JSON object with a required id and an optional name. id has no
 * default, so it has no mask bit, and a missing or null id makes fromJson fail. name's presence is
 * tracked in bit 1 to choose between the direct constructor and the cached reflective defaults
 * constructor.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class PLYDeviceJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PLYDevice>() {

    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    @JvmField
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    @Volatile
    @JvmField
    var constructorRef: Constructor<PLYDevice>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYDevice)"

    @Suppress("RedundantNullableReturnType")
    override fun fromJson(reader: JsonReader): PLYDevice {
        var id: String? = null
        var name: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // id clears no mask bit because it has no default, and a null value fails at once
                // through Util.unexpectedNull.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with only bit 1 cleared, so name was present. If name was absent, mask0 stays
        // -1 and the defaults constructor supplies name's default.
        if (mask0 == -3) {
            // All parameters with defaults are set, invoke the constuctor directly
            val id = id ?: throw Util.missingProperty("id", "id", reader)
            @Suppress("UNCHECKED_CAST")
            return PLYDevice(id, name) as `PLYDevice`
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                PLYDevice::class.java.getDeclaredConstructor(
                        String::class.java,

                        String::class.java,

                        Integer.TYPE,

                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The missing-id check is repeated on this path, so a missing id fails the same way
            // whether or not name appeared.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name as Any?,
                mask0 as Any,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PLYDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // id goes through the non-null string adapter and name through the nullable one, matching
        // how fromJson reads them.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
