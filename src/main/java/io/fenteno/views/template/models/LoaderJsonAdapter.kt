/*
 * Reads and writes a Loader through Moshi using only the Component-level keys, since Loader has no
 * constructor parameters of its own. fromJson collects each known key into a local, then creates a
 * Loader with its no-argument constructor and overwrites only the properties whose keys appeared.
 * toJson emits the same six keys in a fixed order. The name list and the when branch numbers must
 * stay in the same order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.fenteno.ext.ComponentState

@Suppress("DEPRECATION")
class LoaderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Loader>() {
    /**
     * selectName returns the position in this list, so on_tap is branch 0 and styles is branch 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("on_tap", "expand_to_fill",
        "focusable", "type", "state", "styles")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
        setOf(), "action")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
        setOf(), "expandToFill")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "type")

    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, setOf(), "state")

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Style::class.java), setOf(), "styles")

    override fun toString(): String = "GeneratedJsonAdapter(Loader)"

    override fun fromJson(reader: JsonReader): Loader? {
        var action: Action? = null
        var actionSet = false
        var expandToFill: Boolean? = null
        var expandToFillSet = false
        var focusable: Boolean? = null
        var focusableSet = false
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        var stylesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    // Recording that the key was seen lets an explicit null for on_tap replace the
                    // Component's value while a missing key leaves it untouched; the same holds
                    // for the other Set flags.
                    actionSet = true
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
                    // A JSON null for type fails the whole read instead of producing a Loader with
                    // no type; the same check guards state below.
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
        // No defaults mask is needed here: the no-argument constructor supplies all defaults and
        // the apply block only overrides what was read.
        return Loader().apply {
            this.action = if (actionSet) action else this.action
            this.expandToFill = if (expandToFillSet) expandToFill else this.expandToFill
            this.focusable = if (focusableSet) focusable else this.focusable
            // type and state are only assigned when non-null, so a missing key keeps whatever the
            // constructed Loader already holds.
            if (type != null) {
                this.type = type
            }
            if (state != null) {
                this.state = state
            }
            this.styles = if (stylesSet) styles else this.styles
        }
    }

    override fun toJson(writer: JsonWriter, value_: Loader?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written under the same name fromJson matches, so a written Loader reads
        // back with the same values.
        writer.beginObject()
        writer.name("on_tap")
        nullableActionAdapter.toJson(writer, (value_ as Component).action)
        writer.name("expand_to_fill")
        nullableBooleanAdapter.toJson(writer, (value_ as Component).expandToFill)
        writer.name("focusable")
        nullableBooleanAdapter.toJson(writer, (value_ as Component).focusable)
        writer.name("type")
        stringAdapter.toJson(writer, (value_ as Component).type)
        writer.name("state")
        componentStateAdapter.toJson(writer, (value_ as Component).state)
        writer.name("styles")
        nullableMapOfStringStyleAdapter.toJson(writer, (value_ as Component).styles)
        writer.endObject()
    }
}
