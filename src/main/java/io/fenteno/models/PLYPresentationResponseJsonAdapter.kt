/*
 * Converts PLYPresentationResponse to and from JSON whose only recognised key, presentation, holds
 * a nested object parsed by the PLYPresentation adapter obtained from Moshi; other keys are
 * skipped. The key's presence is tracked in one mask bit, which decides between the direct
 * constructor and the reflective default-argument one.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYPresentationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYPresentationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("presentation")

    private val nullablePLYPresentationAdapter: JsonAdapter<PLYPresentation?> =
        moshi.adapter(PLYPresentation::class.java, emptySet(), "presentation")

    @Volatile
    private var constructorRef: Constructor<PLYPresentationResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYPresentationResponse)"

    override fun fromJson(reader: JsonReader): PLYPresentationResponse {
        var presentation: PLYPresentation? = null
        // Bit 0 stands for presentation; it is cleared when the key is read, even when the value
        // is null.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    presentation = nullablePLYPresentationAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // 1.inv() is -2, with every bit but bit 0 set, meaning the key was seen; an empty object
        // leaves -1 and goes to the reflective path, so presentation takes its default.
        if (mask == 1.inv()) {
            return PLYPresentationResponse(
                presentation = presentation
            )
        } else {
            // Looked up once and cached; the extra int and marker parameters are the ones Kotlin
            // adds to a constructor with default arguments.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYPresentationResponse> = constructorRef ?: PLYPresentationResponse::class.java.getDeclaredConstructor(PLYPresentation::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it}
            return localConstructor.newInstance(
                presentation,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PLYPresentationResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("presentation")
        nullablePLYPresentationAdapter.toJson(writer, value.presentation)
        writer.endObject()
    }
}
