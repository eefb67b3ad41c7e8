/*
 * Converts the JSON object of a Label component to and from a Label with the Moshi library.
 * fromJson walks the object's keys once, storing each known value in a local and recording which
 * keys appeared. It then builds the Label through a constructor and copies the Component-level
 * values (on_tap, expand_to_fill, focusable, type, state, styles) onto the result as properties.
 * toJson writes the same keys back in a fixed order. The option list, the when branches and the
 * mask bits must stay aligned by index.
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

@Suppress("DEPRECATION")
public class LabelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Label>() {
    /**
     * selectName returns the position of a key in this list, so index 0 is text and 9 is styles;
     * adding or reordering a name means renumbering the matching when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text",
        "intro_price_text", "plan_vendor_id", "highlights", "on_tap", "expand_to_fill",
        "focusable", "type", "state", "styles")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "text")

    private val nullableListOfHighlightAdapter: JsonAdapter<List<Highlight>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Highlight::class.java), setOf(),
        "highlights")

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

    @Volatile
    private var constructorRef: Constructor<Label>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Label)"

    override fun fromJson(reader: JsonReader): Label? {
        var text: String? = null
        var introText: String? = null
        var planVendorId: String? = null
        var highlights: List<Highlight>? = null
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
        // Starts with every bit set; reading text, intro_price_text, plan_vendor_id or highlights
        // clears bit 0, 1, 2 or 3. A bit still set later means that constructor parameter was
        // absent and its Kotlin default should apply, e.g. only text present gives 0xfffffffe.
        var mask_0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x01.inv()
                }

                1 -> {
                    introText = nullableStringAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x02.inv()
                }

                2 -> {
                    planVendorId = nullableStringAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x04.inv()
                }

                3 -> {
                    highlights = nullableListOfHighlightAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x08.inv()
                }

                4 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    // The flag separates a missing key from an explicit JSON null: only when the
                    // key was seen is the Component property overwritten, even with null.
                    actionSet = true
                }

                5 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFillSet = true
                }

                6 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusableSet = true
                }

                7 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit null for type is rejected; when the key is missing, type stays
                    // null here and the Component's own value is left in place.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                8 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }

                9 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    stylesSet = true
                }
            }
        }
        reader.endObject()
        // All four low bits cleared means every constructor argument came from the JSON, so the
        // plain constructor is enough and no reflection is needed.
        if (mask_0 == 0xfffffff0.toInt()) {
// Non-transient constructor parameters. Use the canonical constructor directly.
            return Label(
                text = text,
                introText = introText,
                planVendorId = planVendorId,
                highlights = highlights
            ).apply {
                this.action = if (actionSet) action else this.action
                this.expandToFill = if (expandToFillSet) expandToFill else this.expandToFill
                this.focusable = if (focusableSet) focusable else this.focusable
                if (type != null) {
                    this.type = type
                }
                if (state != null) {
                    this.state = state
                }
                this.styles = if (stylesSet) styles else this.styles
            }
        }
        // The constructor taking the four values plus an Int mask and a marker is Kotlin's
        // defaults constructor: for each set mask bit it ignores the passed argument and uses the
        // declared default.
        val localConstructor: Constructor<Label> = this.constructorRef ?:
            Label::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // With mask 0xfffffffe, for example, text is taken from the JSON and the other three
        // parameters fall back to their defaults; the final null fills the marker slot.
        val result: Any = localConstructor.newInstance(
            text,
            introText,
            planVendorId,
            highlights,
            mask_0,
            null
        )
// Update properties instead of constructor, since these may be defined on superclass.
        if (actionSet) {
            (result as Component).action = action
        }
        if (expandToFillSet) {
            (result as Component).expandToFill = expandToFill
        }
        if (focusableSet) {
            (result as Component).focusable = focusable
        }
        // type and state are only assigned when non-null, since a JSON null would already have
        // thrown and a missing key should keep the Component value.
        if (type != null) {
            (result as Component).type = type
        }
        if (state != null) {
            (result as Component).state = state
        }
        if (stylesSet) {
            (result as Component).styles = styles
        }
        return result as Label
    }

    override fun toJson(writer: JsonWriter, value_: Label?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under the same names the reader matches, so the output of toJson can be
        // read back by fromJson.
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("intro_price_text")
        nullableStringAdapter.toJson(writer, value_.introText)
        writer.name("plan_vendor_id")
        nullableStringAdapter.toJson(writer, value_.planVendorId)
        writer.name("highlights")
        nullableListOfHighlightAdapter.toJson(writer, value_.highlights)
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
