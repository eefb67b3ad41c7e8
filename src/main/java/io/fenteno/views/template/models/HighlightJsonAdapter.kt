/*
 * Converts Highlight values to and from JSON with the keys range, on_tap, state and styles. range
 * and on_tap are constructor parameters with defaults, so fromJson records which of them arrived
 * in a bit mask. It then calls either the plain constructor or, through reflection, Kotlin's
 * default-filling constructor. state and styles are not constructor parameters and are assigned on
 * the finished object only when their keys were present.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import io.fenteno.ext.ComponentState
import java.lang.reflect.Constructor

class HighlightJsonAdapter(moshi: Moshi) : JsonAdapter<Highlight>() {

    /**
     * Indexes 0 and 1 clear mask bits 0 and 1, while 2 and 3 raise the _set flags; this order must
     * stay in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "range",
        "on_tap",
        "state",
        "styles",
    )

    private val nullableHighlightRangeAdapter: JsonAdapter<HighlightRange?> = moshi.adapter(
        HighlightRange::class.java, emptySet(), "range",
    )

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(
        Action::class.java, emptySet(), "action",
    )

    private val componentStateAdapter: JsonAdapter<ComponentState?> = moshi.adapter(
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

    /**
     * Looked up by reflection on first need and reused afterwards; volatile so a reference stored
     * by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Highlight>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Highlight)"

    override fun fromJson(reader: JsonReader): Highlight {
        var range: HighlightRange? = null
        var action: Action? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null

        // Bit cleared for each constructor parameter that was read; set bits use the default value
        var mask = -1
        var state_set = false
        var styles_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    range = nullableHighlightRangeAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    val _state = componentStateAdapter.fromJson(reader)
                    // JSON null for state is rejected, even though this adapter's type allows
                    // null.
                    state = _state ?: throw Util.unexpectedNull("state", "state", reader)
                    state_set = true
                }
                3 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    styles_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result: Highlight
        // -4 means bits 0 and 1 are both cleared, so range and action were both present: -1 and ~1
        // is -2, and -2 and ~2 is -4. Any other mask, such as -2 when only range came, needs the
        // default-filling path.
        if (mask == -4) {
            result = Highlight(range, action)
        } else {
            val localConstructor: Constructor<Highlight> = this.constructorRef
                ?: Highlight::class.java.getDeclaredConstructor(
                    HighlightRange::class.java,
                    Action::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Passes both values, the mask naming which of them to replace with their defaults,
            // and a null marker; values passed under set bits are not used.
            result = localConstructor.newInstance(range, action, mask, null)
        }

        return result.also {
            it.state = if (state_set) state!! else it.state
            it.styles = if (styles_set) styles else it.styles
        }
    }

    override fun toJson(writer: JsonWriter, value: Highlight?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        nullableHighlightRangeAdapter.toJson(writer, value.range)
        writer.name("on_tap")
        nullableActionAdapter.toJson(writer, value.action)
        writer.name("state")
        componentStateAdapter.toJson(writer, value.state)
        writer.name("styles")
        nullableMapOfStringStyleAdapter.toJson(writer, value.styles)
        writer.endObject()
    }
}
