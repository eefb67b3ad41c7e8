/*
 * Converts between JSON objects and Scroll values with Moshi, using one delegate adapter per
 * property, all built from the supplied Moshi. fromJson reads keys in any order into locals,
 * builds a Scroll from its two constructor parameters, then copies the remaining properties onto
 * it. toJson writes all eight keys back in a fixed order. Absent constructor parameters are
 * tracked in a bit mask so that Kotlin's declared defaults still apply. The reflective defaults
 * constructor this needs is cached across calls.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import io.fenteno.ext.ComponentState
import io.fenteno.ext.Direction
import java.lang.reflect.Constructor

class ScrollJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Scroll>() {
    /**
     * The order of these names fixes the index selectName returns, so the when branches in
     * fromJson must be renumbered if a name is inserted or moved; "component" fills the property
     * child.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("component", "direction",
            "on_tap", "expand_to_fill", "focusable", "type", "state", "styles")

    private val nullableComponentAdapter: JsonAdapter<Component?> =
            moshi.adapter(Component::class.java, emptySet(), "child")

    private val nullableDirectionAdapter: JsonAdapter<Direction?> =
            moshi.adapter(Direction::class.java, emptySet(), "direction")

    private val nullableActionAdapter: JsonAdapter<io.fenteno.views.template.models.Action?> =
            moshi.adapter(io.fenteno.views.template.models.Action::class.java, emptySet(), "action")

    /**
     * One instance serves both expand_to_fill and focusable, since the two keys have the same
     * type.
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

    /**
     * Holds the synthetic defaults constructor after the first lookup, so reflection runs only
     * once; volatile makes a stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Scroll>? = null

    override fun fromJson(reader: JsonReader): Scroll {
        var child: Component? = null
        var direction: Direction? = null
        var actionValue: io.fenteno.views.template.models.Action? = null
        var expandToFill: Boolean? = null
        var focusable: Boolean? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // Bit 0 stands for child and bit 1 for direction; starting at -1 sets every bit, meaning
        // "use the default", and reading a key clears its bit.
        var mask0 = -1
        // These flags tell a key given as null apart from a missing key, because null is a legal
        // value here but must not replace a default when the key never appeared.
        var isActionSet = false
        var expandToFillSet = false
        var focusableSet = false
        var stylesSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // On no match selectName leaves the name unconsumed, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    child = nullableComponentAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into 0xFFFFFFFE.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    direction = nullableDirectionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    actionValue = nullableActionAdapter.fromJson(reader)
                    isActionSet = true
                }
                3 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillSet = true
                }
                4 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableSet = true
                }
                5 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null for type or state fails the whole parse, because both properties
                    // are non-null.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }

                }
                6 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }

                }
                7 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
            }
        }
        reader.endObject()

        // Reading both keys clears bits 0 and 1, giving 0xFFFFFFFC, so the plain constructor gets
        // both values; with only "component" present the mask is 0xFFFFFFFD, and the set bit 1
        // makes the defaults constructor use direction's default.
        val result = if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Scroll(child, direction)
        } else {
            val localConstructor: Constructor<Scroll> = this.constructorRef ?: Scroll::class.java.getDeclaredConstructor(
                    Component::class.java, Direction::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask selects which parameters fall back to defaults, and the trailing null fills
            // the marker parameter.
            localConstructor.newInstance(child, direction, mask0, null)
        }

        // Copy properties to preserve default values
        result.action = if (isActionSet) actionValue else result.action
        // Each flagged property is overwritten only when its key appeared; otherwise the value the
        // new object already holds is kept.
        result.expandToFill = if (expandToFillSet) expandToFill else result.expandToFill
        result.focusable = if (focusableSet) focusable else result.focusable
        // type and state can never be read as null, so null here only means the key was absent.
        result.type = type ?: result.type
        result.state = state ?: result.state
        result.styles = if (stylesSet) styles else result.styles

        return result
    }

    override fun toJson(writer: JsonWriter, value: Scroll?) {
        // A null value throws, so nullable values must go through a nullSafe wrapper, which
        // handles null before this method runs.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }

        writer.beginObject()
        // Every key is written even when its value is null; the writer's own settings decide
        // whether such nulls are emitted.
        writer.name("component")
        nullableComponentAdapter.toJson(writer, value.child)
        writer.name("direction")
        nullableDirectionAdapter.toJson(writer, value.direction)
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

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Scroll").append(')')
    }
}
