/*
 * Converts PLYEventPropertyPlan to and from a JSON object whose snake_case keys are listed in
 * options, handing each value to a Moshi adapter resolved once when this adapter is built.
 * fromJson reads keys in any order into locals and records in a bit mask which defaulted
 * properties appeared. When all of them did, it calls the primary constructor; otherwise it hands
 * the mask to Kotlin's synthetic defaults constructor, looked up by reflection and cached in
 * constructorRef. toJson writes all nineteen keys in a fixed order. The options list, the when
 * branches and the mask bits must stay aligned by index.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.StoreType
import java.lang.reflect.Constructor

/**
 * Apart from the lazily cached constructor, all state is fixed at construction and each call keeps
 * its values in locals, so one instance serves many reads and writes.
 */
class PLYEventPropertyPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYEventPropertyPlan>() {
    // Synthetic constructor that applies the defaults of absent properties, looked up once
    @Volatile
    private var constructorRef: Constructor<PLYEventPropertyPlan>? = null

    /**
     * selectName returns the position of a matched key in this list, so each index here is a case
     * number in fromJson; inserting or reordering a name shifts every later branch and its mask
     * bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "fenteno_plan_id", "store", "store_country", "store_product_id",
        "price_in_customer_currency", "customer_currency", "period", "duration",
        "intro_price_in_customer_currency", "intro_period", "intro_duration",
        "has_free_trial", "free_trial_period", "free_trial_duration",
        "discount_referent", "discount_percentage_comparison_to_referent",
        "discount_price_comparison_to_referent", "is_default"
    )

    /**
     * One string adapter serves every String? property; the trailing name argument is just the
     * first property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableStoreTypeAdapter: JsonAdapter<StoreType?> =
        moshi.adapter(StoreType::class.java, emptySet(), "store")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "priceInCustomerCurrency")
    private val nullablePLYPeriodUnitAdapter: JsonAdapter<PLYPeriodUnit?> =
        moshi.adapter(PLYPeriodUnit::class.java, emptySet(), "period")
    /**
     * In the constructor signature below, duration and isDefault are primitive int and boolean, so
     * they get non-null adapters, unlike the nullable Int and Boolean adapters used for the intro
     * and free-trial fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "duration")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "introDuration")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasFreeTrial")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isDefault")

    override fun toString(): String = "GeneratedJsonAdapter(PLYEventPropertyPlan)"

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value while its bit
     * stays cleared. A property absent from the JSON keeps its local placeholder (null, 0 or
     * false) and its set mask bit, which tells the synthetic constructor to use the class default
     * instead.
     */
    override fun fromJson(reader: JsonReader): PLYEventPropertyPlan {
        var type: String? = null
        var fentenoPlanId: String? = null
        var store: StoreType? = null
        var storeCountry: String? = null
        var storeProductId: String? = null
        var priceInCustomerCurrency: Double? = null
        var customerCurrency: String? = null
        var period: PLYPeriodUnit? = null
        // 0 and false are only placeholders for the non-null primitives; when the key is absent,
        // the bit left set makes the constructor ignore them.
        var duration: Int = 0
        var introPriceInCustomerCurrency: Double? = null
        var introPeriod: PLYPeriodUnit? = null
        var introDuration: Int? = null
        var hasFreeTrial: Boolean? = null
        var freeTrialPeriod: PLYPeriodUnit? = null
        var freeTrialDuration: Int? = null
        var discountReferent: String? = null
        var discountPercentageComparisonToReferent: String? = null
        var discountPriceComparisonToReferent: Double? = null
        var isDefault: Boolean = false
        // A cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                // fenteno_plan_id clears no bit. Its value is passed as read, null when absent,
                // and bit 1 stays set in every mask.
                1 -> fentenoPlanId = nullableStringAdapter.fromJson(reader)
                // From here on, option index i clears bit i; for example store_country, index 3,
                // clears 0x8.
                2 -> {
                    store = nullableStoreTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    storeCountry = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    storeProductId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    priceInCustomerCurrency = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    customerCurrency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    period = nullablePLYPeriodUnitAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    // A JSON null for duration throws a JsonDataException naming the property and
                    // the JSON path instead of becoming 0; only an absent key falls through to the
                    // default.
                    duration = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    introPriceInCustomerCurrency = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    introPeriod = nullablePLYPeriodUnitAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    introDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    hasFreeTrial = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    freeTrialPeriod = nullablePLYPeriodUnitAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    freeTrialDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    discountReferent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    discountPercentageComparisonToReferent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    discountPriceComparisonToReferent = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    // As with duration, an explicit null for is_default fails the whole read.
                    isDefault = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isDefault", "is_default", reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present
        if (mask0 == -524286) {
            return PLYEventPropertyPlan(
                type = type,
                fentenoPlanId = fentenoPlanId,
                store = store,
                storeCountry = storeCountry,
                storeProductId = storeProductId,
                priceInCustomerCurrency = priceInCustomerCurrency,
                customerCurrency = customerCurrency,
                period = period,
                duration = duration,
                introPriceInCustomerCurrency = introPriceInCustomerCurrency,
                introPeriod = introPeriod,
                introDuration = introDuration,
                hasFreeTrial = hasFreeTrial,
                freeTrialPeriod = freeTrialPeriod,
                freeTrialDuration = freeTrialDuration,
                discountReferent = discountReferent,
                discountPercentageComparisonToReferent = discountPercentageComparisonToReferent,
                discountPriceComparisonToReferent = discountPriceComparisonToReferent,
                isDefault = isDefault
            )
        }
        // The reflective lookup runs only on the first read that misses a defaulted key, and later
        // calls reuse the cached value; two threads may both run it, and the last write is kept.
        // The parameter list must mirror the primary constructor exactly, using primitive classes
        // for duration and isDefault, followed by the int mask and the marker type.
        val localConstructor = this.constructorRef
            ?: PLYEventPropertyPlan::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                StoreType::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                PLYPeriodUnit::class.java,
                Int::class.javaPrimitiveType,
                Double::class.javaObjectType,
                PLYPeriodUnit::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                PLYPeriodUnit::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each argument whose mask bit is set is replaced by that parameter's default. Continuing
        // the example, mask -524158 gives period its default while the read values of properties
        // with cleared bits are kept. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            type,
            fentenoPlanId,
            store,
            storeCountry,
            storeProductId,
            priceInCustomerCurrency,
            customerCurrency,
            period,
            duration,
            introPriceInCustomerCurrency,
            introPeriod,
            introDuration,
            hasFreeTrial,
            freeTrialPeriod,
            freeTrialDuration,
            discountReferent,
            discountPercentageComparisonToReferent,
            discountPriceComparisonToReferent,
            isDefault,
            mask0,
            null
        )
    }

    /**
     * Null properties are still passed to the nullable adapters, and the writer's serializeNulls
     * setting decides whether their keys appear. Key order need not match options, because
     * fromJson accepts any order.
     */
    override fun toJson(writer: JsonWriter, value: PLYEventPropertyPlan?) {
        // A null top-level value is rejected here, so writing null is left to a nullSafe()
        // wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("fenteno_plan_id")
        nullableStringAdapter.toJson(writer, value.fentenoPlanId)
        writer.name("store")
        nullableStoreTypeAdapter.toJson(writer, value.store)
        writer.name("store_country")
        nullableStringAdapter.toJson(writer, value.storeCountry)
        writer.name("store_product_id")
        nullableStringAdapter.toJson(writer, value.storeProductId)
        writer.name("price_in_customer_currency")
        nullableDoubleAdapter.toJson(writer, value.priceInCustomerCurrency)
        writer.name("customer_currency")
        nullableStringAdapter.toJson(writer, value.customerCurrency)
        writer.name("period")
        nullablePLYPeriodUnitAdapter.toJson(writer, value.period)
        writer.name("duration")
        // duration and isDefault are non-null, so these two keys always carry a value.
        intAdapter.toJson(writer, value.duration)
        writer.name("intro_price_in_customer_currency")
        nullableDoubleAdapter.toJson(writer, value.introPriceInCustomerCurrency)
        writer.name("intro_period")
        nullablePLYPeriodUnitAdapter.toJson(writer, value.introPeriod)
        writer.name("intro_duration")
        nullableIntAdapter.toJson(writer, value.introDuration)
        writer.name("has_free_trial")
        nullableBooleanAdapter.toJson(writer, value.hasFreeTrial)
        writer.name("free_trial_period")
        nullablePLYPeriodUnitAdapter.toJson(writer, value.freeTrialPeriod)
        writer.name("free_trial_duration")
        nullableIntAdapter.toJson(writer, value.freeTrialDuration)
        writer.name("discount_referent")
        nullableStringAdapter.toJson(writer, value.discountReferent)
        writer.name("discount_percentage_comparison_to_referent")
        nullableStringAdapter.toJson(writer, value.discountPercentageComparisonToReferent)
        writer.name("discount_price_comparison_to_referent")
        nullableDoubleAdapter.toJson(writer, value.discountPriceComparisonToReferent)
        writer.name("is_default")
        booleanAdapter.toJson(writer, value.isDefault)
        writer.endObject()
    }
}
