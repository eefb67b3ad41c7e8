/*
 * Converts PageControl objects to and from JSON with Moshi, using the six keys on_tap,
 * expand_to_fill, focusable, type, state and styles. fromJson stores each present key in a local
 * with a was-set flag and skips unknown keys. It then builds PageControl with its no-argument
 * constructor and assigns only the properties whose keys appeared, so missing keys keep the
 * constructed values. toJson writes the six keys in a fixed order. Nested values use adapters
 * resolved once from the Moshi instance passed in.
 */
package io.fenteno.views.template.models

import i.e.d.v.d0
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

internal class PageControlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PageControl>() {

    /**
     * selectName returns each name's position in this list, and the when branches in fromJson use
     * that position, so this order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "on_tap",
        "expand_to_fill",
        "focusable",
        "type",
        "state",
        "styles"
    )
    private val nullableActionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "expandToFill")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")
    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(
            d0.p1(Map::class.java, String::class.java, Style::class.java),
            emptySet(), "styles"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(PageControl)"
    }

    override fun fromJson(reader: JsonReader): PageControl {
        reader.beginObject()
        // Each IsSet flag tells a missing key apart from one given as null, since both leave the
        // value itself null.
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
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    actionIsSet = true
                }
                1 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillIsSet = true
                }
                2 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableIsSet = true
                }
                3 -> {
                    // An explicit null for type or state fails through unexpectedNull, so these
                    // stay null only when the key is missing.
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                }
                4 -> {
                    state = componentStateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("state", "state", reader)
                }
                5 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesIsSet = true
                }
            }
        }
        reader.endObject()
        // PageControl takes no constructor arguments, so unlike the Lottie adapter no mask or
        // reflective constructor is needed.
        val localResult = PageControl()
        // An absent key leaves the property as constructed, while a key given as null overwrites
        // it with null.
        localResult.action = if (actionIsSet) action else localResult.action
        localResult.expandToFill = if (expandToFillIsSet) expandToFill else localResult.expandToFill
        localResult.focusable = if (focusableIsSet) focusable else localResult.focusable
        // type and state fall back to the constructed value when their keys were missing.
        localResult.type = type ?: localResult.type
        localResult.state = state ?: localResult.state
        localResult.styles = if (stylesIsSet) styles else localResult.styles
        return localResult
    }

    override fun toJson(
        writer: JsonWriter,
        value: PageControl?
    ) {
        // Nullable PageControl values must go through nullSafe. A null here throws before the
        // object is opened.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null property values are still passed to their adapters, and the writer's serializeNulls
        // setting decides whether those pairs are emitted.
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
