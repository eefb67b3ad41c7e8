/*
 * Converts between JSON objects and Separator values with Moshi. fromJson collects each recognised
 * key into a local, builds a Separator from its single constructor parameter, and copies the
 * inherited properties onto it only where their keys appeared. toJson writes all seven keys in a
 * fixed order. A one-bit mask records whether is_horizontal was present, so its Kotlin default
 * still applies when it was not. The defaults constructor found by reflection is cached for later
 * calls.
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

class SeparatorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Separator>() {
    /**
     * selectName returns the index of a name in this list, so the when branches in fromJson depend
     * on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_horizontal", "on_tap",
            "expand_to_fill", "focusable", "type", "state", "styles")

    /**
     * One instance reads and writes is_horizontal, expand_to_fill and focusable.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHorizontal")

    private val nullableActionAdapter: JsonAdapter<io.fenteno.views.template.models.Action?> =
            moshi.adapter(io.fenteno.views.template.models.Action::class.java, emptySet(), "action")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")

    private val componentStateAdapter: JsonAdapter<ComponentState> =
            moshi.adapter(ComponentState::class.java, emptySet(), "state")

    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
            moshi.adapter(d0.p1(Map::class.java, String::class.java, Style::class.java),
            emptySet(), "styles")

    /**
     * Filled on the first parse that lacks is_horizontal and reused afterwards; volatile makes the
     * stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Separator>? = null

    override fun fromJson(reader: JsonReader): Separator {
        var isHorizontal: Boolean? = null
        var actionValue: io.fenteno.views.template.models.Action? = null
        var expandToFill: Boolean? = null
        var focusable: Boolean? = null
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        // Bit 0 means "use the default for isHorizontal"; -1 starts with it set.
        var mask0 = -1
        // These flags keep an explicit JSON null, which is a legal value, apart from an absent
        // key, which must leave the default in place.
        var isActionSet = false
        var expandToFillSet = false
        var focusableSet = false
        var stylesSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so it is skipped before its
                    // value to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isHorizontal = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 0 gives 0xFFFFFFFE, the value the constructor check below tests
                    // for.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    actionValue = nullableActionAdapter.fromJson(reader)
                    isActionSet = true
                }
                2 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillSet = true
                }
                3 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableSet = true
                }
                4 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null for type or state aborts the parse, because those properties are
                    // non-null.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }

                }
                5 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }

                }
                6 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFE means is_horizontal was read, even as null, so the ordinary constructor takes
        // the read value; any other mask still has bit 0 set, and the defaults constructor
        // supplies isHorizontal's default.
        val result = if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Separator(isHorizontal)
        } else {
            val localConstructor: Constructor<Separator> = this.constructorRef ?: Separator::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The null argument fills the defaults-marker parameter.
            localConstructor.newInstance(isHorizontal, mask0, null)
        }

        // Copy properties to preserve default values
        result.apply {
            this.action = if (isActionSet) actionValue else this.action
            this.expandToFill = if (expandToFillSet) expandToFill else this.expandToFill
            this.focusable = if (focusableSet) focusable else this.focusable
            // type and state can never be read as null, so null here only means the key was
            // missing.
            this.type = type ?: this.type
            this.state = state ?: this.state
            this.styles = if (stylesSet) styles else this.styles
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: Separator?) {
        // A null value throws; nullable values have to pass through a nullSafe wrapper first.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }

        writer.beginObject()
        // Keys are written even for null values, and whether those nulls are emitted is left to
        // the writer's settings.
        writer.name("is_horizontal")
        nullableBooleanAdapter.toJson(writer, value.isHorizontal)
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

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("Separator").append(')')
    }
}
