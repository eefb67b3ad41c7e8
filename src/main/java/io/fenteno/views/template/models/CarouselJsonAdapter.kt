/*
 * Converts Carousel objects to and from JSON with Moshi, handing each field to a delegate adapter
 * chosen by its type. fromJson matches keys against a fixed options table. A bitmask records which
 * of the eight constructor parameters appeared. The object is then built either through the plain
 * constructor or through Kotlin's default-arguments constructor, which is looked up once and kept
 * in constructorRef. The inherited Component properties are applied afterwards, and only for keys
 * that were actually read. toJson writes all fifteen keys in a fixed order.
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

class CarouselJsonAdapter(moshi: Moshi) : JsonAdapter<Carousel>() {
    /**
     * selectName returns a position in this list, and fromJson's when branches depend on those
     * positions, so reordering names here silently swaps fields. The first eight names are the
     * constructor parameters whose positions match the mask bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("page_control", "space_between_tiles", "bounces", "page_control_position", "tile_width", "autoplay", "interval", "infinite", "components", "on_tap", "expand_to_fill", "focusable", "type", "state", "styles")
    private val nullablePageControlAdapter: JsonAdapter<PageControl?> =
        moshi.adapter(PageControl::class.java, emptySet(), "pageControl")
    /**
     * One delegate serves every field of its type: the String adapter below reads both position
     * and tile width, and the Boolean adapter reads five fields. The last argument only names the
     * field in Moshi's error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "spaceBetweenTiles")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "bounces")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pageControlPosition")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "interval")
    private val nullableListOfNullableComponentAdapter: JsonAdapter<List<Component?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Component::class.java), emptySet(), "components")
    private val nullableActionAdapter: JsonAdapter<Action?> =
        moshi.adapter(Action::class.java, emptySet(), "action")
    /**
     * Non-null delegate, so an explicit JSON null for type or state makes fromJson throw
     * unexpectedNull instead of storing null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val componentStateAdapter: JsonAdapter<ComponentState> =
        moshi.adapter(ComponentState::class.java, emptySet(), "state")
    private val nullableMapOfStringStyleAdapter: JsonAdapter<Map<String, Style>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Style::class.java), emptySet(), "styles")

    /**
     * Caches the reflective constructor across calls. If two threads race, each may look it up and
     * store an equivalent Constructor, and either one works.
     */
    @Volatile
    private var constructorRef: Constructor<Carousel>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter").append('(').append("Carousel").append(')')
    }

    /**
     * Keys are read in any order and unknown keys are skipped. When a key is repeated, its last
     * value wins.
     */
    override fun fromJson(reader: JsonReader): Carousel {
        var pageControl: PageControl? = null
        var spaceBetweenTiles: Int? = null
        var bounces: Boolean? = null
        var pageControlPosition: String? = null
        var tileWidth: String? = null
        var autoplay: Boolean? = null
        var interval: Long? = null
        var infinite: Boolean? = null
        // Starts with all bits set; reading key i of the first eight clears bit i, so any bit
        // still set marks a parameter that should take its declared default.
        var mask0 = -1
        var components: List<Component?>? = null
        // These flags separate an absent key from an explicit null: null is assigned when the key
        // was present, while an absent key keeps whatever value the constructed object already
        // has.
        var components_set = false
        var action: Action? = null
        var action_set = false
        var expandToFill: Boolean? = null
        var expandToFill_set = false
        var focusable: Boolean? = null
        var focusable_set = false
        var type: String? = null
        var state: ComponentState? = null
        var styles: Map<String, Style>? = null
        var styles_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value, nested objects included, must be
                    // consumed so the reader stays aligned with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pageControl = nullablePageControlAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so "page_control": null
                    // passes null to the constructor rather than letting the default apply.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    spaceBetweenTiles = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    bounces = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    pageControlPosition = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    tileWidth = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    autoplay = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    interval = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    infinite = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    components = nullableListOfNullableComponentAdapter.fromJson(reader)
                    components_set = true
                }
                9 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    action_set = true
                }
                10 -> {
                    expandToFill = nullableBooleanAdapter.fromJson(reader)
                    expandToFill_set = true
                }
                11 -> {
                    focusable = nullableBooleanAdapter.fromJson(reader)
                    focusable_set = true
                }
                12 -> {
                    // An absent type key leaves this local null, which later keeps the object's
                    // existing type; only a present null value is rejected here.
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                13 -> {
                    state = componentStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                14 -> {
                    styles = nullableMapOfStringStyleAdapter.fromJson(reader)
                    styles_set = true
                }
            }
        }
        reader.endObject()
        // Only the low eight bits are ever cleared, so 0xffffff00 means all eight were present.
        // For {"bounces":true,"interval":3000}, bits 2 and 6 clear, giving 0xffffffbb; that
        // differs, so the else branch runs and the other six parameters take their defaults.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return Carousel(
                pageControl = pageControl,
                spaceBetweenTiles = spaceBetweenTiles,
                bounces = bounces,
                pageControlPosition = pageControlPosition,
                tileWidth = tileWidth,
                autoplay = autoplay,
                interval = interval,
                infinite = infinite
            ).apply {
                this.components = if (components_set) components else this.components
                this.action = if (action_set) action else this.action
                this.expandToFill = if (expandToFill_set) expandToFill else this.expandToFill
                this.focusable = if (focusable_set) focusable else this.focusable
                // type and state have no set flags, because fromJson has already thrown on a
                // present null; a null here therefore means the key was absent.
                this.type = if (type != null) type else this.type
                this.state = if (state != null) state else this.state
                this.styles = if (styles_set) styles else this.styles
            }
        } else {
            // The parameter types must match Carousel's constructor exactly: the eight values in
            // order, then the int mask and the marker. If the constructor's signature changes,
            // this lookup throws NoSuchMethodException.
            val localConstructor: Constructor<Carousel> = this.constructorRef
                ?: Carousel::class.java.getDeclaredConstructor(PageControl::class.java,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    String::class.java, Boolean::class.javaObjectType, Long::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                pageControl,
                spaceBetweenTiles,
                bounces,
                pageControlPosition,
                tileWidth,
                autoplay,
                interval,
                infinite,
                mask0, /* DefaultConstructorMarker */null).apply {
                this.components = if (components_set) components else this.components
                this.action = if (action_set) action else this.action
                this.expandToFill = if (expandToFill_set) expandToFill else this.expandToFill
                this.focusable = if (focusable_set) focusable else this.focusable
                this.type = if (type != null) type else this.type
                this.state = if (state != null) state else this.state
                this.styles = if (styles_set) styles else this.styles
            }
        }
    }

    /**
     * Writes every key, including on_tap for the action property. Whether null values appear in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Carousel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_control")
        nullablePageControlAdapter.toJson(writer, value_.pageControl)
        writer.name("space_between_tiles")
        nullableIntAdapter.toJson(writer, value_.spaceBetweenTiles)
        writer.name("bounces")
        nullableBooleanAdapter.toJson(writer, value_.bounces)
        writer.name("page_control_position")
        nullableStringAdapter.toJson(writer, value_.pageControlPosition)
        writer.name("tile_width")
        nullableStringAdapter.toJson(writer, value_.tileWidth)
        writer.name("autoplay")
        nullableBooleanAdapter.toJson(writer, value_.autoplay)
        writer.name("interval")
        nullableLongAdapter.toJson(writer, value_.interval)
        writer.name("infinite")
        nullableBooleanAdapter.toJson(writer, value_.infinite)
        writer.name("components")
        nullableListOfNullableComponentAdapter.toJson(writer, value_.components)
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
