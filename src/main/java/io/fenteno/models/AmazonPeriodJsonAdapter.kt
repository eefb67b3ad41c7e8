/*
 * Reads and writes an AmazonPeriod as a JSON object with one optional "period" string. fromJson
 * records in a bitmask whether the key was present, then calls the plain constructor or, if the
 * key was absent, a defaults constructor found by reflection and cached in constructorRef.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AmazonPeriodJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AmazonPeriod>() {
    private val options: JsonReader.Options = JsonReader.Options.of("period")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "period")

    @Volatile
    private var constructorRef: Constructor<AmazonPeriod>? = null

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AmazonPeriod").append(')')
    }

    public override fun fromJson(reader: JsonReader): AmazonPeriod {
        var result: String? = null
        // Each cleared bit marks a property that was read and needs no default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    result = this.nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 turns mask0 from -1 into -2; if the key repeats, the last
                    // value read wins.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values rather than failing the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means "period" was present, even as JSON null, so the value read is used as is.
        if (mask0 == -2) {
            return AmazonPeriod(
              period = result
            )
        }
        // Absent properties: the synthetic defaults constructor fills them in
        val localConstructor: Constructor<AmazonPeriod> = this.constructorRef
            ?: AmazonPeriod::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Here mask0 is still -1, so Kotlin's synthetic constructor uses the declared default for
        // period; the final null fills its marker parameter.
        return localConstructor.newInstance(
          result,
          mask0,
          null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AmazonPeriod?): Unit {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period")
        this.nullableStringAdapter.toJson(writer, value_.period)
        writer.endObject()
    }
}
