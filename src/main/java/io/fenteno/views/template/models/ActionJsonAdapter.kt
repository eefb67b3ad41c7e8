/*
 * Converts Action to and from a JSON object keyed by type, plan_vendor_id, presentation_vendor_id,
 * title and url. fromJson matches each name against the options table and reads the value with the
 * shared ActionType or String adapter. Each field it reads clears one bit in a mask. The final
 * mask decides whether fromJson calls the Action constructor directly or calls the defaults
 * constructor by reflection. That constructor is looked up once and cached in constructorRef.
 * toJson writes the same five names in a fixed order and throws for a null Action instead of
 * writing JSON null.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.fenteno.ext.ActionType
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("unused", "RedundantVisibilityModifier", "KotlinDeprecation")
internal class ActionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Action>() {
    /**
     * selectName returns a name's index in this list, so this order must match the when branches 0
     * to 4 in fromJson; a name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "plan_vendor_id",
        "presentation_vendor_id",
        "title",
        "url"
    )
    private val nullableActionTypeAdapter: JsonAdapter<ActionType?> =
        moshi.adapter(ActionType::class.java, emptySet(), "type")
    /**
     * One String adapter is shared by all four String fields, since each is read and written the
     * same way.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "planVendorId")

    @Volatile
    private var constructorRef: Constructor<Action>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Action)"

    override fun fromJson(reader: JsonReader): Action {
        var type: ActionType? = null
        var planVendorId: String? = null
        var presentationVendorId: String? = null
        var title: String? = null
        var url: String? = null

        // All bits start set and each field read clears its own bit, so bit n still set at the end
        // means field n was absent and should take its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // type (occurrence: ActionType?)
                    type = this.nullableActionTypeAdapter.fromJson(reader)
                    // A name that appears twice overwrites the earlier value, and clearing a bit
                    // that is already clear changes nothing.
                    mask = mask and 1.inv()
                }
                1 -> {
                    // planVendorId (occurrence: String?)
                    planVendorId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // presentationVendorId (occurrence: String?)
                    presentationVendorId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // title (occurrence: String?)
                    title = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    // url (occurrence: String?)
                    url = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, so every field was present; for example, JSON
        // holding only title leaves mask at -9, with bits 0, 1, 2 and 4 still set, and takes the
        // reflective path.
        return if (mask == -32) {
            // All parameters with defaults are set, invoke the constructor directly
            Action(
                type = type,
                planVendorId = planVendorId,
                presentationVendorId = presentationVendorId,
                title = title,
                url = url
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?:
            Action::class.java.getDeclaredConstructor(
                ActionType::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it }

            // The mask lets the synthetic constructor swap each parameter whose bit is still set
            // for its declared default; the trailing null fills the DefaultConstructorMarker slot.
            return localConstructorRef
                .newInstance(
                    type,
                    planVendorId,
                    presentationVendorId,
                    title,
                    url,
                    mask,
                    null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value: Action?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names go out in the same order as the options table, and each is followed by
        // whatever the field's adapter writes for it, including for null fields.
        writer.beginObject()
        writer.name("type")
        this.nullableActionTypeAdapter.toJson(writer, value.type)
        writer.name("plan_vendor_id")
        this.nullableStringAdapter.toJson(writer, value.planVendorId)
        writer.name("presentation_vendor_id")
        this.nullableStringAdapter.toJson(writer, value.presentationVendorId)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("url")
        this.nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
