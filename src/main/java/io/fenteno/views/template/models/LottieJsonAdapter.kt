/*
 * Converts Lottie objects to and from JSON with Moshi, using the constructor keys animation_url,
 * repeat and zoom_to_fill and the mutable-property keys on_tap, expand_to_fill, focusable, type,
 * state and styles. fromJson reads each present key into a local, marks the constructor keys it
 * saw in a bit mask, builds the object with the plain or the default-filling constructor, then
 * assigns only the properties whose keys appeared. toJson writes all nine keys in a fixed order.
 * Nested values go through adapters resolved once from the Moshi instance passed in.
 */
package io.fenteno.views.template.models

import i.e.d.v.d0
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState
import java.lang.reflect.Constructor

class LottieJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Lottie>() {

    /**
     * Reflective handle to Lottie's default-filling constructor. It is looked up the first time a
     * constructor key is missing and reused after that, and it is volatile so a handle stored by
     * one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Lottie>? = null

    /**
     * selectName returns each name's position in this list, and the when branches in fromJson are
     * numbered by it. Inserting or moving a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "animation_url",
        "repeat",
        "zoom_to_fill",
        "on_tap",
        "expand_to_fill",
        "focusable",
        "type",
        "state",
        "styles"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "animationUrl")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "repeat")
    private val nullableActionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")
    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(
            d0.p1(Map::class.java, String::class.java, Style::class.java),
            emptySet(), "styles"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Lottie)"
    }

    override fun fromJson(reader: JsonReader): Lottie {
        reader.beginObject()
        var animationUrl: String? = null
        var repeat: Boolean? = null
        var zoomToFill: Boolean? = null
        var action: Action? = null
        var actionIsSet = false
        var expandToFill: Boolean? = null
        var expandToFillIsSet = false
        var focusable: Boolean? = null
        var focusableIsSet = false
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        var stylesIsSet = false
        // Bits 0, 1 and 2 stand for animation_url, repeat and zoom_to_fill. Starting at -1 sets
        // every bit, and each key found clears its bit, even when its value is null.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    animationUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    repeat = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    zoomToFill = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    actionIsSet = true
                }
                4 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillIsSet = true
                }
                5 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableIsSet = true
                }
                6 -> {
                    // type and state accept no explicit null. unexpectedNull builds a
                    // JsonDataException naming the field and the reader path.
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                }
                7 -> {
                    state = componentStateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)
                }
                8 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesIsSet = true
                }
            }
        }
        reader.endObject()
        val localResult =
            if (mask == 0xfffffff8.toInt()) {
                Lottie(
                    animationUrl = animationUrl,
                    repeat = repeat,
                    zoomToFill = zoomToFill
                )
            } else {
                // Kotlin's synthetic constructor takes the normal parameters, then the mask, then
                // a marker. Each bit still set makes that parameter take its declared default
                // instead of the null passed for it.
                val constructorRef =
                    this.constructorRef ?: Lottie::class.java.getDeclaredConstructor(
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { this.constructorRef = it }
                constructorRef.newInstance(animationUrl, repeat, zoomToFill, mask, null)
            }
        // These properties are assigned after construction and only for keys that appeared. An
        // absent key keeps the value the object already holds, while an explicit null overwrites
        // it.
        localResult.action = if (actionIsSet) action else localResult.action
        localResult.expandToFill = if (expandToFillIsSet) expandToFill else localResult.expandToFill
        localResult.focusable = if (focusableIsSet) focusable else localResult.focusable
        // type and state can be null here only when their keys were missing, because explicit
        // nulls throw above, so the elvis keeps the existing value.
        localResult.type = type ?: localResult.type
        localResult.state = state ?: localResult.state
        localResult.styles = if (stylesIsSet) styles else localResult.styles
        return localResult
    }

    override fun toJson(
        writer: JsonWriter,
        value: Lottie?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null. Whether a null pair appears in the
        // output is left to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("animation_url")
        nullableStringAdapter.toJson(writer, value.animationUrl)
        writer.name("repeat")
        nullableBooleanAdapter.toJson(writer, value.repeat)
        writer.name("zoom_to_fill")
        nullableBooleanAdapter.toJson(writer, value.zoomToFill)
        writer.name("on_tap")
        nullableActionAdapter.toJson(writer, value.action)
        writer.name("expand_to_fill")
        nullableBooleanAdapter.toJson(writer, value.expandToFill)
        writer.name("focusable")
        nullableBooleanAdapter.toJson(writer, value.focusable)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("state")
        componentStateAdapter.toJson(writer, value.state)
        writer.name("styles")
        nullableMapOfStringStyleAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
