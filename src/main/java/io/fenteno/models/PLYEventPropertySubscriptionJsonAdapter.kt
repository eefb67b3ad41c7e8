/*
 * Converts PLYEventPropertySubscription to and from a JSON object with the keys plan and product,
 * both read and written through one nullable string adapter. fromJson records in a two-bit mask
 * which keys appeared. It builds the object directly when both did; otherwise it uses the cached
 * synthetic constructor, so a missing property takes its default.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYEventPropertySubscriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYEventPropertySubscription>() {
    // Synthetic constructor that applies the defaults of absent properties, looked up once
    @Volatile
    private var constructorRef: Constructor<PLYEventPropertySubscription>? = null

    /**
     * Index 0 is plan and index 1 is product, matching the when cases and the mask bits 0x1 and
     * 0x2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("plan", "product")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "plan")

    override fun toString(): String = "GeneratedJsonAdapter(PLYEventPropertySubscription)"

    override fun fromJson(reader: JsonReader): PLYEventPropertySubscription {
        var plan: String? = null
        var product: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    plan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    product = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties were present
        if (mask0 == -4) {
            return PLYEventPropertySubscription(plan = plan, product = product)
        }
        // Looked up only on the first read that lacks a key; the String, String, int mask, marker
        // signature must follow the primary constructor.
        val localConstructor = this.constructorRef
            ?: PLYEventPropertySubscription::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(plan, product, mask0, null)
    }

    /**
     * Both keys are always written, and a null field is passed on to the string adapter.
     */
    override fun toJson(writer: JsonWriter, value: PLYEventPropertySubscription?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plan")
        nullableStringAdapter.toJson(writer, value.plan)
        writer.name("product")
        nullableStringAdapter.toJson(writer, value.product)
        writer.endObject()
    }
}
