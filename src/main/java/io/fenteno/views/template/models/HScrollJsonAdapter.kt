/*
 * Reads and writes HScroll as a JSON object with the same seven keys and the same steps as the
 * Frame adapter. Child adapters come from the Moshi instance at construction and are reused on
 * every call. fromJson reads values into locals and records which keys appeared. It then copies
 * only those keys onto a new HScroll, leaving its own values for missing keys. toJson emits every
 * key in one fixed order, with action under on_tap.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import io.fenteno.ext.ComponentState

class HScrollJsonAdapter(moshi: Moshi) : JsonAdapter<HScroll>() {

    /**
     * Positions in this list are the numbers the when in fromJson switches on; reordering it
     * without the branches would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "components",
        "on_tap",
        "expand_to_fill",
        "focusable",
        "type",
        "state",
        "styles",
    )

    private val nullableListOfNullableComponentAdapter: JsonAdapter<List<Component?>?> =
        moshi.adapter(
            d0.p1(
                MutableList::class.java, Component::class.javaObjectType,
            ),
            emptySet(),
            "components",
        )

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(
        Action::class.java, emptySet(), "action",
    )

    /**
     * Used for both expand_to_fill and focusable.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "expandToFill")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type",
    )

    private val componentStateAdapter: JsonAdapter<ComponentState> = moshi.adapter(
        ComponentState::class.java, emptySet(), "state",
    )

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(
            d0.p1(
                MutableMap::class.java, String::class.java, Style::class.java,
            ),
            emptySet(),
            "styles",
        )

    override fun toString(): String = "GeneratedJsonAdapter(HScroll)"

    override fun fromJson(reader: JsonReader): HScroll {
        var components: List<Component?>? = null
        var action: Action? = null
        var expandToFill: Boolean? = null
        var focusable: Boolean? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null

        // A raised flag means the key was present, even with a JSON null for a nullable field;
        // only then does the matching property get overwritten.
        var components_set = false
        var action_set = false
        var expandtofill_set = false
        var focusable_set = false
        var type_set = false
        var state_set = false
        var styles_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    components = nullableListOfNullableComponentAdapter.fromJson(reader)
                    components_set = true
                }
                1 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    action_set = true
                }
                2 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandtofill_set = true
                }
                3 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusable_set = true
                }
                4 -> {
                    val _type = stringAdapter.fromJson(reader)
                    // A present but null type fails with Util.unexpectedNull; a missing type just
                    // keeps the HScroll's own value.
                    type = _type ?: throw Util.unexpectedNull("type", "type", reader)
                    type_set = true
                }
                5 -> {
                    val _state = componentStateAdapter.fromJson(reader)
                    state = _state ?: throw Util.unexpectedNull("state", "state", reader)
                    state_set = true
                }
                6 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    styles_set = true
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, however deeply nested.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The !! on type and state holds, because their flags are set only after a non-null value
        // was stored.
        return HScroll().also {
            it.components = if (components_set) components else it.components
            it.action = if (action_set) action else it.action
            it.expandToFill = if (expandtofill_set) expandToFill else it.expandToFill
            it.focusable = if (focusable_set) focusable else it.focusable
            it.type = if (type_set) type!! else it.type
            it.state = if (state_set) state!! else it.state
            it.styles = if (styles_set) styles else it.styles
        }
    }

    override fun toJson(writer: JsonWriter, value: HScroll?) {
        // Only non-null HScroll values are accepted here; a nullSafe wrapper is needed to emit
        // JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("components")
        nullableListOfNullableComponentAdapter.toJson(writer, value.components)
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
