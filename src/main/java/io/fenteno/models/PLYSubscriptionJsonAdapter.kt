/*
 * Converts a subscription JSON object to and from PLYSubscription with Moshi, handing each value
 * to an adapter obtained once from the Moshi instance. Reading walks the object's keys and matches
 * each against options by position. It stores the value and clears that key's bit in a mask, and
 * skips keys that are not listed. When all seven keys were seen, the plain constructor is called;
 * otherwise a cached reflective constructor receives the mask so that absent properties take their
 * declared defaults. Writing emits all seven keys in a fixed order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.StoreType
import java.lang.reflect.Constructor

internal class PLYSubscriptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PLYSubscription>() {
    /**
     * The positions here are the indices selectName returns, so this order must stay in step with
     * the when branches in fromJson and with the mask bits: position n maps to bit 1 shl n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "store_type",
            "purchase_token",
            "plan_id",
            "cancelled_at",
            "next_renewal_at",
            "plan",
        )

    /**
     * One String? adapter serves id, purchase_token, plan_id, cancelled_at and next_renewal_at,
     * for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val nullableStoreTypeAdapter: JsonAdapter<StoreType?> =
        moshi.adapter(
            StoreType::class.java,
            emptySet(),
            "storeType",
        )

    private val nullablePLYPlanAdapter: JsonAdapter<PLYPlan?> =
        moshi.adapter(
            PLYPlan::class.java,
            emptySet(),
            "plan",
        )

    @Volatile
    private var constructorRef: Constructor<PLYSubscription>? =
        null

    override fun fromJson(reader: JsonReader): PLYSubscription? =
        reader.run {
            var id: String? = null
            var storeType: StoreType? = null
            var purchaseToken: String? = null
            var planId: String? = null
            var cancelledAt: String? = null
            var nextRenewalAt: String? = null
            var plan: PLYPlan? = null
            // All bits start set, and a bit is cleared only when its key is present, even if the
            // JSON value is null. So an explicit null overrides a default, while an absent key
            // keeps it.
            var mask: Int = -1
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        id = nullableStringAdapter.fromJson(reader)
                        mask = mask and 1.inv()
                    }

                    1 -> {
                        storeType = nullableStoreTypeAdapter.fromJson(reader)
                        mask = mask and 2.inv()
                    }

                    2 -> {
                        purchaseToken = nullableStringAdapter.fromJson(reader)
                        mask = mask and 4.inv()
                    }

                    3 -> {
                        planId = nullableStringAdapter.fromJson(reader)
                        mask = mask and 8.inv()
                    }

                    4 -> {
                        cancelledAt = nullableStringAdapter.fromJson(reader)
                        mask = mask and 16.inv()
                    }

                    5 -> {
                        nextRenewalAt = nullableStringAdapter.fromJson(reader)
                        mask = mask and 32.inv()
                    }

                    6 -> {
                        plan = nullablePLYPlanAdapter.fromJson(reader)
                        mask = mask and 64.inv()
                    }

                    -1 -> {
                        // Unlisted keys are consumed without being decoded, so the reader stays
                        // positioned at the next name.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // 0xFFFFFF80 is -1 with the low seven bits cleared, meaning every key appeared. For
            // example, with only id and plan present the mask is -1 and not 1 and not 64 =
            // 0xFFFFFFBE, which fails this test and takes the reflective path.
            if (mask == 0xFFFFFF80.toInt()) {
                return@run PLYSubscription(
                    id = id,
                    storeType = storeType,
                    purchaseToken = purchaseToken,
                    planId = planId,
                    cancelledAt = cancelledAt,
                    nextRenewalAt = nextRenewalAt,
                    plan = plan,
                )
            }
            var localConstructorRef: Constructor<PLYSubscription>? = this@PLYSubscriptionJsonAdapter.constructorRef
            val constructorWasNull: Boolean = localConstructorRef == null
            if (constructorWasNull) {
                // These parameter types select Kotlin's default-argument constructor: the seven
                // properties, then the int mask telling which parameters to replace with defaults,
                // then a marker that newInstance fills with null.
                localConstructorRef =
                    PLYSubscription::class.java.getDeclaredConstructor(
                        String::class.java,
                        StoreType::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        PLYPlan::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this@PLYSubscriptionJsonAdapter.constructorRef = it
                    }
            }
            localConstructorRef!!.newInstance(
                id,
                storeType,
                purchaseToken,
                planId,
                cancelledAt,
                nextRenewalAt,
                plan,
                mask,
                null,
            )
        }

    override fun toJson(
        writer: JsonWriter,
        value: PLYSubscription?,
    ) {
        if (value == null) {
            // Null input is rejected here; callers that need to write nulls wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("id")
            nullableStringAdapter.toJson(writer, value.id)
            name("store_type")
            nullableStoreTypeAdapter.toJson(writer, value.storeType)
            name("purchase_token")
            nullableStringAdapter.toJson(writer, value.purchaseToken)
            name("plan_id")
            nullableStringAdapter.toJson(writer, value.planId)
            name("cancelled_at")
            nullableStringAdapter.toJson(writer, value.cancelledAt)
            name("next_renewal_at")
            nullableStringAdapter.toJson(writer, value.nextRenewalAt)
            name("plan")
            nullablePLYPlanAdapter.toJson(writer, value.plan)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYSubscription)"
}
