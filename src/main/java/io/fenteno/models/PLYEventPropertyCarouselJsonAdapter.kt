/*
 * Converts between JSON objects and PLYEventPropertyCarousel values for five slide and autoplay
 * properties, using the same scheme as the event adapter. Keys are matched by index in an option
 * table, each property that is read clears bit n of a mask, and the primary constructor is called
 * directly only when all five were read. Otherwise the cached reflective default-argument
 * constructor receives the mask, so absent keys take their Kotlin defaults. toJson writes all five
 * keys in table order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYEventPropertyCarouselJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYEventPropertyCarousel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("selected_slide",
            "number_of_slides",
            "is_carousel_auto_playing",
            "default_slide",
            "previous_slide")

    /**
     * The four slide fields share this boxed Int adapter, so JSON null is accepted and stored as
     * null without any check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "selectedSlide")

    /**
     * fromJson still null-checks the result of this primitive boolean adapter before clearing its
     * bit.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isCarouselAutoPlaying")

    @Volatile
    private var constructorRef: Constructor<PLYEventPropertyCarousel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYEventPropertyCarousel)"

    override fun fromJson(reader: JsonReader): PLYEventPropertyCarousel {
        var selectedSlide: Int? = null
        var numberOfSlides: Int? = null
        // Starts at false only as a value for the primitive parameter; if the key is absent, its
        // bit stays set and the constructor default applies.
        var isCarouselAutoPlaying: Boolean? = false
        var defaultSlide: Int? = null
        var previousSlide: Int? = null
        // A cleared bit marks a constructor parameter that was read; set bits fall back to defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    selectedSlide = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    numberOfSlides = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    isCarouselAutoPlaying = booleanAdapter.fromJson(reader)
                    if (isCarouselAutoPlaying == null) {
                        throw Util.unexpectedNull("isCarouselAutoPlaying",
                                "is_carousel_auto_playing", reader)
                    }
                    mask0 = mask0 and -5
                }
                3 -> {
                    defaultSlide = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    previousSlide = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
            }
        }
        reader.endObject()
        // -32 is ~31, meaning bits 0 to 4 were all cleared because every key was read. An object
        // holding only selected_slide leaves -2, and {} leaves -1; both take the reflective path.
        return if (mask0 == -32) {
            PLYEventPropertyCarousel(
                    selectedSlide,
                    numberOfSlides,
                    isCarouselAutoPlaying!!,
                    defaultSlide,
                    previousSlide)
        } else {
            // The boxed Int for the slide fields and the primitive types for the boolean and the
            // mask must match the constructor's erased signature, or the lookup throws
            // NoSuchMethodException.
            val localConstructor: Constructor<PLYEventPropertyCarousel> =
                    this.constructorRef ?:
                    PLYEventPropertyCarousel::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                selectedSlide,
                numberOfSlides,
                isCarouselAutoPlaying,
                defaultSlide,
                previousSlide,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PLYEventPropertyCarousel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selected_slide")
        nullableIntAdapter.toJson(writer, value_.selectedSlide)
        writer.name("number_of_slides")
        nullableIntAdapter.toJson(writer, value_.numberOfSlides)
        writer.name("is_carousel_auto_playing")
        booleanAdapter.toJson(writer, value_.isCarouselAutoPlaying)
        writer.name("default_slide")
        nullableIntAdapter.toJson(writer, value_.defaultSlide)
        writer.name("previous_slide")
        nullableIntAdapter.toJson(writer, value_.previousSlide)
        writer.endObject()
    }
}
