/*
 * Converts PLYProduct to and from JSON. It reads id and vendor_id as required strings, name and
 * icon as optional values, plans as a list of PLYPlan that must not be null when present, and the
 * android key into the conditions property. fromJson records in a bit mask which defaulted
 * properties were seen. It picks the direct constructor when all four were present and the
 * reflective default-argument constructor otherwise. toJson writes the six keys back in option
 * order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYProduct>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "vendor_id", "name", "icon",
        "plans", "android")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullablePLYImageAdapter: JsonAdapter<PLYImage?> = moshi.adapter(PLYImage::class.java,
        emptySet(), "icon")

    /**
     * Built from a parameterized List<PLYPlan> type, so each element is read by the adapter Moshi
     * has for PLYPlan.
     */
    private val listOfPLYPlanAdapter: JsonAdapter<List<PLYPlan>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PLYPlan::class.java), emptySet(),
        "plans")

    /**
     * Registered under the name conditions, although the JSON key it serves is android.
     */
    private val nullablePLYConditionsAdapter: JsonAdapter<PLYConditions?> =
        moshi.adapter(PLYConditions::class.java, emptySet(), "conditions")

    @Volatile
    private var constructorRef: Constructor<PLYProduct>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYProduct)"

    override fun fromJson(reader: JsonReader): PLYProduct {
        var id: String? = null
        var vendorId: String? = null
        var name: String? = null
        var icon: PLYImage? = null
        var plans: List<PLYPlan>? = null
        var conditions: PLYConditions? = null
        // Bits 2 to 5 track name, icon, plans and conditions; id and vendorId have no bits because
        // they have no defaults and must be present.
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
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    // A JSON null here throws, and no mask bit is cleared, so vendor_id is
                    // required just as id is.
                    vendorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendorId",
                        "vendor_id", reader)
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    icon = nullablePLYImageAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    // A JSON null for plans throws, unlike name or icon; only a missing plans key
                    // lets the default apply. The bit is cleared only after a non-null list is
                    // stored.
                    plans = listOfPLYPlanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plans",
                        "plans", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    conditions = nullablePLYConditionsAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc3 keeps bits 0, 1 and 6 to 31 set and bits 2 to 5 clear, so it matches only
        // when all four defaulted keys were read; plans is then known to be non-null, which makes
        // the cast below succeed. With plans absent, for example, bit 4 stays set and the mask is
        // 0xffffffd3.
        if (mask == 0xffffffc3.toInt()) {
            return PLYProduct(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                vendorId = vendorId ?: throw Util.missingProperty("vendorId", "vendor_id",
                    reader),
                name = name,
                icon = icon,
                plans = plans as List<PLYPlan>,
                conditions = conditions
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYProduct> = constructorRef ?: PLYProduct::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, PLYImage::class.java, List::class.java, PLYConditions::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it}
            // A missing id or vendor_id still throws here, before reflection; plans may be null,
            // and its set bit makes the constructor use the default instead.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                vendorId ?: throw Util.missingProperty("vendorId", "vendor_id", reader),
                name,
                icon,
                plans,
                conditions,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PLYProduct?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("vendor_id")
        stringAdapter.toJson(writer, value.vendorId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("icon")
        nullablePLYImageAdapter.toJson(writer, value.icon)
        writer.name("plans")
        listOfPLYPlanAdapter.toJson(writer, value.plans)
        writer.name("android")
        nullablePLYConditionsAdapter.toJson(writer, value.conditions)
        writer.endObject()
    }
}
