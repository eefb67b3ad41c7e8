/*
 * Reads and writes PLYConditions as a JSON object with one optional "terms" string. fromJson notes
 * in a bitmask whether "terms" was seen. It then uses the plain constructor or, when the key was
 * absent, Kotlin's synthetic defaults constructor, which it finds by reflection on first need and
 * caches in constructorRef.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PLYConditionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYConditions>() {
    /**
     * selectName returns 0 for "terms" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("terms")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "terms")

    @Volatile
    private var constructorRef: Constructor<PLYConditions>? = null

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("PLYConditions").append(')')
    }

    public override fun fromJson(reader: JsonReader): PLYConditions {
        var result: String? = null
        // Each cleared bit marks a property that was read and needs no default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    result = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared by reading "terms", so no default is needed.
        if (mask0 == -2) {
            return PLYConditions(
              terms = result
            )
        }
        // Absent properties: the synthetic defaults constructor fills them in
        val localConstructor: Constructor<PLYConditions> = this.constructorRef
            ?: PLYConditions::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The constructor's parameters are the property, the mask and a marker, matching the
        // lookup above; mask -1 selects the default for terms.
        return localConstructor.newInstance(
          result,
          mask0,
          null
        )
    }

    /**
     * A null value throws instead of writing JSON null; the nullSafe() wrapper handles that case.
     */
    public override fun toJson(writer: JsonWriter, value_: PLYConditions?): Unit {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("terms")
        this.nullableStringAdapter.toJson(writer, value_.terms)
        writer.endObject()
    }
}
