/*
 * Reads and writes an ImageSize as a JSON object with "url", "width" and "height" keys, skipping
 * unknown keys when reading and always writing all three. A bitmask tracks which keys appeared.
 * Absent keys take the constructor defaults through a reflective constructor cached in
 * constructorRef, while keys present with JSON null still become null.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImageSizeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ImageSize>() {

    private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * One nullable Int adapter serves both width and height.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    /**
     * Looked up on the first read that misses a key and reused afterwards; concurrent first reads
     * may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<ImageSize>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ImageSize"})"

    override fun fromJson(
            reader: JsonReader
    ): ImageSize {
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        // Example: a body with only "url" gives -1 and not 1, which is -2, so mask0 is not -8 and
        // bits 1 and 2 still mark width and height for defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means all three constructor parameters were read, so no defaults are needed
        return if (mask0 == -8) {
            ImageSize(
                    url = url,
                    width = width,
                    height = height
            )
        } else {
            // The Kotlin defaults constructor takes the three values, then the mask as a primitive
            // int, then the marker parameter, for which null is passed.
            val constructorRef = this.constructorRef
                    ?: ImageSize::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also {
                                this.constructorRef = it
                            }
            constructorRef.newInstance(url, width, height, mask0, null)
        }
    }

    override fun toJson(
            writer: JsonWriter,
            value_: ImageSize?
    ) {
        // A nullable ImageSize must be written through a nullSafe wrapper; a bare null here
        // throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)

        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)

        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)

        writer.endObject()
    }
}
