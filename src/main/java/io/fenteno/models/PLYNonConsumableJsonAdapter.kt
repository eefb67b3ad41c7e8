/*
 * Serializes PLYNonConsumable as a JSON object with five keys. id, purchase_token and plan_id are
 * read and written as strings, store_type goes through the StoreType adapter, and plan is a nested
 * object handled by Moshi's PLYPlan adapter. fromJson clears one mask bit per key seen and builds
 * the object directly when all five appeared. Otherwise it passes the mask to the synthetic
 * constructor, looked up once and kept in constructorRef, so each missing property takes its
 * default. toJson writes all five keys in the same order as options.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.StoreType
import java.lang.reflect.Constructor

class PLYNonConsumableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYNonConsumable>() {
    // Synthetic constructor that applies the defaults of absent properties, looked up once
    @Volatile
    private var constructorRef: Constructor<PLYNonConsumable>? = null

    /**
     * Option indices 0 to 4 map to mask bits 0x1 to 0x10; this order, the when cases and the bits
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "store_type", "purchase_token", "plan_id", "plan"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStoreTypeAdapter: JsonAdapter<StoreType?> =
        moshi.adapter(StoreType::class.java, emptySet(), "storeType")
    /**
     * Nested plan objects are decoded by whatever adapter this Moshi instance supplies for
     * PLYPlan, so their parsing rules are set there.
     */
    private val nullablePLYPlanAdapter: JsonAdapter<PLYPlan?> =
        moshi.adapter(PLYPlan::class.java, emptySet(), "plan")

    override fun toString(): String = "GeneratedJsonAdapter(PLYNonConsumable)"

    override fun fromJson(reader: JsonReader): PLYNonConsumable {
        var id: String? = null
        var storeType: StoreType? = null
        var purchaseToken: String? = null
        var planId: String? = null
        var plan: PLYPlan? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    storeType = nullableStoreTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    purchaseToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    planId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    plan = nullablePLYPlanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was present
        if (mask0 == -32) {
            return PLYNonConsumable(
                id = id,
                storeType = storeType,
                purchaseToken = purchaseToken,
                planId = planId,
                plan = plan
            )
        }
        // The parameter types follow the primary constructor, then the int mask and the marker; a
        // mismatch makes getDeclaredConstructor throw NoSuchMethodException on the first read that
        // lacks a key.
        val localConstructor = this.constructorRef
            ?: PLYNonConsumable::class.java.getDeclaredConstructor(
                String::class.java,
                StoreType::class.java,
                String::class.java,
                String::class.java,
                PLYPlan::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(id, storeType, purchaseToken, planId, plan, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PLYNonConsumable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("store_type")
        nullableStoreTypeAdapter.toJson(writer, value.storeType)
        writer.name("purchase_token")
        nullableStringAdapter.toJson(writer, value.purchaseToken)
        writer.name("plan_id")
        nullableStringAdapter.toJson(writer, value.planId)
        writer.name("plan")
        nullablePLYPlanAdapter.toJson(writer, value.plan)
        writer.endObject()
    }
}
