/*
 * Converts PLYPresentation objects to and from JSON objects through Moshi, mapping snake_case keys
 * onto the model's properties. fromJson walks the object's keys once and hands each value to a
 * delegate adapter chosen by the key's position in the options list. It also records in a bit mask
 * which optional properties appeared. When all fourteen optional keys appeared it calls the
 * ordinary constructor; otherwise it calls the default-argument constructor through reflection so
 * that absent keys take their Kotlin defaults. toJson writes all fifteen keys in a fixed order
 * with the same delegates.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.views.template.models.Component
import java.lang.reflect.Constructor

/**
 * Delegate adapters are obtained once from the supplied Moshi at construction and reused for every
 * read and write of this type.
 */
class PLYPresentationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYPresentation>() {
    /**
     * selectName returns a name's index in this list, and fromJson's branches and mask bits are
     * keyed on that index, so reordering or inserting names here shifts every later field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "vendor_id",
        "background_color", "close_button_color", "default_plan_vendor_id",
        "default_presentation_vendor_id", "is_close_button_visible", "language", "root_component",
        "ab_test_id", "ab_test_variant_id", "ab_test_variant_vendor_id", "ab_test_vendor_id",
        "placement_id", "placement_vendor_id")

    /**
     * Only id uses this adapter; the null check is done in fromJson, and the last argument is the
     * property name Moshi reports in errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * One instance is shared by every optional string field, although its reported name is
     * vendorId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "vendorId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCloseButtonVisible")

    private val nullableComponentAdapter: JsonAdapter<Component?> =
        moshi.adapter(Component::class.java, emptySet(), "root")

    @Volatile
    private var constructorRef: Constructor<PLYPresentation>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYPresentation)"

    override fun fromJson(reader: JsonReader): PLYPresentation {
        var id: String? = null
        var vendorId: String? = null
        var backgroundColor: String? = null
        var closeButtonColor: String? = null
        var defaultPlanVendorId: String? = null
        var defaultPresentationVendorId: String? = null
        var isCloseButtonVisible: Boolean? = null
        var language: String? = null
        var root: Component? = null
        var abTestId: String? = null
        var abTestVariantId: String? = null
        var abTestVariantVendorId: String? = null
        var abTestVendorId: String? = null
        var placementId: String? = null
        var placementVendorId: String? = null
        // Starts with every bit set, and reading the key at option index n clears bit n, for n
        // from 1 to 14. Bit 0 (id) is never cleared, and a bit still set later means use that
        // parameter's default. For example, a body with only id and language clears just bit 7
        // (128), leaving 0xFFFFFF7F.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id fails at once; a missing id is caught only after the
                    // whole object is read, when the constructor arguments are built.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    vendorId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default rather than falling back to it; a repeated key keeps
                    // the last value.
                    mask = mask and 2.inv()
                }
                2 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    closeButtonColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    defaultPlanVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    defaultPresentationVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    isCloseButtonVisible = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    root = nullableComponentAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    abTestId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    abTestVariantId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    abTestVariantVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    abTestVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    placementId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8192.inv()
                }
                14 -> {
                    placementVendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16384.inv()
                }
            }
        }
        reader.endObject()
        // 0xffff8001 has bit 0 and bits 15 to 31 set and bits 1 to 14 clear, which is exactly the
        // value left when every optional key was read, so no default is needed and the direct call
        // avoids reflection.
        if (mask == 0xffff8001.toInt()) {
            return PLYPresentation(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                vendorId = vendorId,
                backgroundColor = backgroundColor,
                closeButtonColor = closeButtonColor,
                defaultPlanVendorId = defaultPlanVendorId,
                defaultPresentationVendorId = defaultPresentationVendorId,
                isCloseButtonVisible = isCloseButtonVisible,
                language = language,
                root = root,
                abTestId = abTestId,
                abTestVariantId = abTestVariantId,
                abTestVariantVendorId = abTestVariantVendorId,
                abTestVendorId = abTestVendorId,
                placementId = placementId,
                placementVendorId = placementVendorId
            )
        } else {
            // The parameter list mirrors the fifteen properties, followed by the int mask and the
            // marker type Kotlin adds to a default-argument constructor; it must change whenever a
            // property is added, removed or retyped.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYPresentation> = constructorRef ?: PLYPresentation::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, Component::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it}
            // Arguments follow the declared order; the mask's set bits make the constructor ignore
            // the passed nulls and use the defaults, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                vendorId,
                backgroundColor,
                closeButtonColor,
                defaultPlanVendorId,
                defaultPresentationVendorId,
                isCloseButtonVisible,
                language,
                root,
                abTestId,
                abTestVariantId,
                abTestVariantVendorId,
                abTestVendorId,
                placementId,
                placementVendorId,
                mask,
                null
            )
        }
    }

    /**
     * Rejects a null value itself instead of writing JSON null; wrapping the adapter with nullSafe
     * handles that case before this is reached.
     */
    override fun toJson(writer: JsonWriter, value: PLYPresentation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("vendor_id")
        nullableStringAdapter.toJson(writer, value.vendorId)
        writer.name("background_color")
        nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("close_button_color")
        nullableStringAdapter.toJson(writer, value.closeButtonColor)
        writer.name("default_plan_vendor_id")
        nullableStringAdapter.toJson(writer, value.defaultPlanVendorId)
        writer.name("default_presentation_vendor_id")
        nullableStringAdapter.toJson(writer, value.defaultPresentationVendorId)
        writer.name("is_close_button_visible")
        nullableBooleanAdapter.toJson(writer, value.isCloseButtonVisible)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        // The root property goes out under root_component, the same key that fromJson maps to root
        // at option index 8.
        writer.name("root_component")
        nullableComponentAdapter.toJson(writer, value.root)
        writer.name("ab_test_id")
        nullableStringAdapter.toJson(writer, value.abTestId)
        writer.name("ab_test_variant_id")
        nullableStringAdapter.toJson(writer, value.abTestVariantId)
        writer.name("ab_test_variant_vendor_id")
        nullableStringAdapter.toJson(writer, value.abTestVariantVendorId)
        writer.name("ab_test_vendor_id")
        nullableStringAdapter.toJson(writer, value.abTestVendorId)
        writer.name("placement_id")
        nullableStringAdapter.toJson(writer, value.placementId)
        writer.name("placement_vendor_id")
        nullableStringAdapter.toJson(writer, value.placementVendorId)
        writer.endObject()
    }
}
