/*
 * Converts PLYPurchaseResponse to and from a JSON object whose active_subscriptions and
 * non_consumables keys map to the subscriptions and nonConsumables lists. fromJson reads both
 * through list adapters taken from Moshi and tracks in a bitmask which ones were present. If both
 * were, it calls the constructor directly; otherwise a cached defaults constructor found by
 * reflection fills in the missing ones. toJson writes both keys back.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import java.lang.reflect.Constructor

class PLYPurchaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PLYPurchaseResponse>() {
    /**
     * Index 0 is active_subscriptions and index 1 is non_consumables; the when branches and the
     * bits they clear follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("active_subscriptions",
        "non_consumables")

    private val nullableListOfPLYSubscriptionAdapter: JsonAdapter<List<PLYSubscription>?> =
        moshi.adapter(d0.p1(List::class.java, PLYSubscription::class.java),
            emptySet(), "subscriptions")

    private val nullableListOfPLYNonConsumableAdapter: JsonAdapter<List<PLYNonConsumable>?> =
        moshi.adapter(d0.p1(List::class.java, PLYNonConsumable::class.java),
            emptySet(), "nonConsumables")

    /**
     * Cached once the defaults constructor has been looked up, so each later partial response
     * reuses it instead of repeating the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<PLYPurchaseResponse>? = null

    override fun fromJson(reader: JsonReader): PLYPurchaseResponse {
        var `subscriptions`: List<PLYSubscription>? = null
        var `nonConsumables`: List<PLYNonConsumable>? = null
        // Each bit is cleared once the parameter with a default at that position has been read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    `subscriptions` = nullableListOfPLYSubscriptionAdapter.fromJson(reader)
                    // Bit 0 marks subscriptions as read; a JSON null still clears it, so null
                    // replaces the default rather than falling back to it.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    `nonConsumables` = nullableListOfPLYNonConsumableAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 cleared, meaning both keys were seen; a body with only
        // active_subscriptions leaves 0xfffffffd and goes through reflection.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PLYPurchaseResponse(
                `subscriptions`,
                `nonConsumables`
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYPurchaseResponse> = this.constructorRef ?:
               PLYPurchaseResponse::class.java.getDeclaredConstructor(List::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the defaults constructor which arguments to ignore: each bit still set
            // makes it use its own default for that position, and the trailing null fills the
            // marker parameter.
            localConstructor.newInstance(
                `subscriptions`,
                `nonConsumables`,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PLYPurchaseResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active_subscriptions")
        nullableListOfPLYSubscriptionAdapter.toJson(writer, value_.subscriptions)
        writer.name("non_consumables")
        nullableListOfPLYNonConsumableAdapter.toJson(writer, value_.nonConsumables)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYPurchaseResponse)"
}
