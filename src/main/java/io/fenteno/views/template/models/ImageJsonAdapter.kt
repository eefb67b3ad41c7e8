/*
 * Reads and writes an Image as a JSON object of nine keys. Three keys feed the Image constructor,
 * and six are assigned afterwards to properties Image does not declare itself. While reading, a
 * bitmask records which constructor keys appeared and flags record which later keys appeared, so
 * an absent key keeps the existing value while an explicit JSON null overwrites it. The mask
 * chooses between the plain constructor and a reflective defaults constructor cached in
 * constructorRef, and writing always emits all nine keys.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState
import java.lang.reflect.Constructor

class ImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Image>() {

    /**
     * The index order here is what the when branches in fromJson match on, so adding or reordering
     * a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image_url", "content_mode", "sizes", "on_tap",
        "expand_to_fill", "focusable", "type", "state", "styles")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "imageUrl")

    private val nullableListOfImageSizeAdapter: JsonAdapter<List<ImageSize>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImageSize::class.java), emptySet(), "sizes")

    /**
     * Serves the "on_tap" key, which maps to the action property.
     */
    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java, emptySet(), "action")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "expandToFill")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Style::class.java),
            emptySet(), "styles")

    /**
     * Filled on the first read that lacks a constructor key and reused afterwards; concurrent
     * first reads may each look it up, and one of the results is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Image>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"Image"})"

    override fun fromJson(
        reader: JsonReader
    ): Image {
        var imageUrl: String? = null
        var contentMode: String? = null
        var sizes: List<ImageSize>? = null
        var action: Action? = null
        var expandToFill: Boolean? = null
        var focusable: Boolean? = null
        var type: String? = null
        var state: ComponentState? = null
        var maskStyles: Map<String, Style>? = null

        // Starts with every bit set; bits 0, 1 and 2 are cleared when image_url, content_mode and
        // sizes are read, so a bit still set marks a parameter that takes its default.
        var mask0 = -1
        // These flags separate an absent key from one given as JSON null, since the value
        // variables alone are null in both cases.
        var actionSet = false
        var expandToFillSet = false
        var focusableSet = false
        var stylesSet = false


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    contentMode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    sizes = nullableListOfImageSizeAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    actionSet = true
                }
                4 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillSet = true
                }
                5 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableSet = true
                }
                6 -> {
                    // type and state reject JSON null outright, so after the loop a null variable
                    // can only mean the key was absent.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                7 -> {
                    state = componentStateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)
                }
                8 -> {
                    maskStyles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
            }
        }
        reader.endObject()

        // -8 means all three constructor parameters were read, so no defaults are needed
        val result: Image = if (mask0 == -8) {
            // Example: with all three keys, mask0 goes from -1 through -2 and -4 to -8, so the
            // ordinary constructor runs.
            Image(
                imageUrl = imageUrl,
                contentMode = contentMode,
                sizes = sizes,
            )
        } else {
            // Example: with only sizes present, mask0 is -1 and not 4, which is -5; bits 0 and 1
            // stay set, so this constructor applies the defaults for imageUrl and contentMode, and
            // the trailing null fills the marker parameter.
            val constructorRef =
                this.constructorRef ?: Image::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            constructorRef.newInstance(imageUrl, contentMode, sizes, mask0, null)
        }
        // These run after construction because the six properties are not constructor parameters;
        // each keeps the value the new Image already holds unless the JSON supplied one.
        result.action = if (actionSet) action else result.action
        result.expandToFill = if (expandToFillSet) expandToFill else result.expandToFill
        result.focusable = if (focusableSet) focusable else result.focusable
        result.type = type ?: result.type
        result.state = state ?: result.state
        result.styles = if (stylesSet) maskStyles else result.styles

        return result
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Image?
    ) {
        // A nullable Image must be written through a nullSafe wrapper; a bare null here throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.imageUrl)

        writer.name("content_mode")
        nullableStringAdapter.toJson(writer, value_.contentMode)

        writer.name("sizes")
        nullableListOfImageSizeAdapter.toJson(writer, value_.sizes)

        // Null values go to the nullable adapters as they are; whether the key then appears with
        // null depends on the writer's serializeNulls setting.
        writer.name("on_tap")
        nullableActionAdapter.toJson(writer, value_.action)

        writer.name("expand_to_fill")
        nullableBooleanAdapter.toJson(writer, value_.expandToFill)

        writer.name("focusable")
        nullableBooleanAdapter.toJson(writer, value_.focusable)

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("state")
        componentStateAdapter.toJson(writer, value_.state)

        writer.name("styles")
        nullableMapOfStringStyleAdapter.toJson(writer, value_.styles)

        writer.endObject()
    }
}
