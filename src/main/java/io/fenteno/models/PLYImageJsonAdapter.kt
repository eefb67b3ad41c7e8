/*
 * Maps PLYImage to and from JSON, where its key and url properties appear under image_key and
 * image_url. Both pass through one nullable string adapter. fromJson marks present keys in a mask
 * and calls the primary constructor when both were given; otherwise it calls the cached synthetic
 * constructor so the absent one takes its default.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYImage>() {
    // Synthetic constructor that applies the defaults of absent properties, looked up once
    @Volatile
    private var constructorRef: Constructor<PLYImage>? = null

    /**
     * The JSON names differ from the Kotlin property names, and toJson writes the same names as
     * literals, so a rename must be made in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "image_key",
        "image_url"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String = "GeneratedJsonAdapter(PLYImage)"

    override fun fromJson(reader: JsonReader): PLYImage {
        var key: String? = null
        var url: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties were present
        if (mask0 == -4) {
            // Positional arguments: key first, then url, as in the constructor.
            return PLYImage(key, url)
        }
        val localConstructor = this.constructorRef
            ?: PLYImage::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(key, url, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PLYImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image_key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
