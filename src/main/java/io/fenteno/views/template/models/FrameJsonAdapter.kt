/*
 * Converts Frame objects to and from Moshi JSON objects with seven keys, using child adapters that
 * the constructor fetches once from the Moshi instance. fromJson matches each key against the
 * options table and keeps its value in a local. It then copies only the keys that were present
 * onto a new Frame, so absent keys keep the new Frame's own values and unknown keys are skipped.
 * toJson writes all seven keys in a fixed order and stores the property action under the key
 * on_tap.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import io.fenteno.ext.ComponentState

class FrameJsonAdapter(moshi: Moshi) : JsonAdapter<Frame>() {

    /**
     * selectName returns a matched key's position in this list, so the order must match the branch
     * numbers in fromJson; for example on_tap is index 1 and lands in the action branch.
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
     * Shared by expand_to_fill and focusable, since both are nullable Booleans.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "expandToFill")

    /**
     * fromJson checks this adapter's result for null itself, so an explicit JSON null for type is
     * rejected instead of stored.
     */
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

    override fun toString(): String = "GeneratedJsonAdapter(Frame)"

    override fun fromJson(reader: JsonReader): Frame {
        var components: List<Component?>? = null
        var action: Action? = null
        var expandToFill: Boolean? = null
        var focusable: Boolean? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null

        // The _set flags tell an absent key from a key holding JSON null: {"components": null}
        // sets components to null, while omitting the key keeps the Frame's own value.
        var components_set = false
        var action_set = false
        var expandtofill_set = false
        var focusable_set = false
        var type_set = false
        var state_set = false
        var styles_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch just reassigns its
            // local.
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
                    // Consumes an unknown key and its whole value, nested or not, so the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The !! on type and state cannot fail, because their _set flags are raised only after the
        // null check passed.
        return Frame().also {
            it.components = if (components_set) components else it.components
            it.action = if (action_set) action else it.action
            it.expandToFill = if (expandtofill_set) expandToFill else it.expandToFill
            it.focusable = if (focusable_set) focusable else it.focusable
            it.type = if (type_set) type!! else it.type
            it.state = if (state_set) state!! else it.state
            it.styles = if (styles_set) styles else it.styles
        }
    }

    override fun toJson(writer: JsonWriter, value: Frame?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are written even when null; whether those entries reach the output
        // depends on the writer's serializeNulls setting.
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
