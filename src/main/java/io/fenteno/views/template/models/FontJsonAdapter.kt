/*
 * Converts Font objects to and from JSON through Moshi, with a Float delegate for size and one
 * shared String delegate for weight and name. fromJson clears one mask bit per key it reads. If
 * all three keys were present, it calls the constructor directly; otherwise it calls the
 * default-arguments constructor, which is looked up once and cached in constructorRef. Because
 * every default is null, both paths produce equal objects for the same input. toJson writes the
 * three keys in a fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FontJsonAdapter(moshi: Moshi) : JsonAdapter<Font>() {
    private val options: JsonReader.Options = JsonReader.Options.of("size", "weight", "name")
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "size")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "weight")

    @Volatile
    private var constructorRef: Constructor<Font>? = null

    override fun toString(): String = buildString(24) {
        append("GeneratedJsonAdapter").append('(').append("Font").append(')')
    }

    override fun fromJson(reader: JsonReader): Font {
        var size: Float? = null
        var weight: String? = null
        var name: String? = null
        // Bit 0 stands for size, bit 1 for weight and bit 2 for name. For {"size":12}, only bit 0
        // clears, giving 0xfffffffe, so weight and name take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    size = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    weight = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is the value left once all three low bits have been cleared, which means
        // every key appeared at least once, whether as a value or as null.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            Font(
                size = size,
                weight = weight,
                name = name
            )
        } else {
            val localConstructor: Constructor<Font> = this.constructorRef
                ?: Font::class.java.getDeclaredConstructor(Float::class.javaObjectType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            @Suppress("UNCHECKED_CAST")
            localConstructor
                .newInstance(
                    size, weight, name, mask0, null)
        }
    }

    /**
     * A null Font throws; wrap the adapter with nullSafe() to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: Font?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        nullableFloatAdapter.toJson(writer, value_.size)
        writer.name("weight")
        nullableStringAdapter.toJson(writer, value_.weight)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
