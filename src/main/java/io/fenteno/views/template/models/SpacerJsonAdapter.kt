/*
 * Converts between JSON objects and Spacer values with Moshi. Spacer takes no constructor
 * parameters, so fromJson needs no default mask or reflection. It reads recognised keys into
 * locals, creates a Spacer, and assigns each property whose key appeared. toJson writes all six
 * keys back in a fixed order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import io.fenteno.ext.ComponentState

class SpacerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Spacer>() {
    /**
     * The when branches in fromJson match these indexes, so the order of names must stay in step
     * with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("on_tap", "expand_to_fill",
            "focusable", "type", "state", "styles")

    private val nullableActionAdapter: JsonAdapter<io.fenteno.views.template.models.Action?> =
            moshi.adapter(io.fenteno.views.template.models.Action::class.java, emptySet(), "action")

    /**
     * Shared by expand_to_fill and focusable.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "expandToFill")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")

    private val componentStateAdapter: JsonAdapter<ComponentState> =
            moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
            moshi.adapter(d0.p1(Map::class.java, String::class.java, Style::class.java),
            emptySet(), "styles")

    override fun fromJson(reader: JsonReader): Spacer {
        var actionValue: io.fenteno.views.template.models.Action? = null
        var expandToFill: Boolean? = null
        var focusable: Boolean? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // The flags distinguish a key sent as null, which overwrites the property with null, from
        // a missing key, which keeps the value Spacer starts with.
        var isActionSet = false
        var expandToFillSet = false
        var focusableSet = false
        var stylesSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so it is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    actionValue = nullableActionAdapter.fromJson(reader)
                    isActionSet = true
                }
                1 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillSet = true
                }
                2 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableSet = true
                }
                3 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null for type or state fails the parse, since these properties are
                    // non-null.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }

                }
                4 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }

                }
                5 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
            }
        }
        reader.endObject()

        // Inside also, it is the new Spacer and the bare names are the locals; for example,
        // "on_tap": null sets action to null, while a missing on_tap leaves action untouched.
        val result = Spacer().also {
            it.action = if (isActionSet) actionValue else it.action
            it.expandToFill = if (expandToFillSet) expandToFill else it.expandToFill
            it.focusable = if (focusableSet) focusable else it.focusable
            // type and state are never read as null, so null only means the key was absent and the
            // existing value stays.
            it.type = type ?: it.type
            it.state = state ?: it.state
            it.styles = if (stylesSet) styles else it.styles
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: Spacer?) {
        // A null value throws; callers wrap the adapter in nullSafe to handle null themselves.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }

        writer.beginObject()
        // Every key is written even when its value is null; the writer's settings decide whether
        // such nulls are emitted.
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

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("Spacer").append(')')
    }
}
