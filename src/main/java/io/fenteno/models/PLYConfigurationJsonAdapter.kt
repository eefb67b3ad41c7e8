/*
 * Converts PLYConfiguration to and from a JSON object whose snake_case keys map to its nine
 * constructor parameters, with one Moshi sub-adapter per value type. fromJson reads the keys in
 * any order into local variables and records in a bit mask which parameters appeared. If all nine
 * appeared, it calls the constructor directly; otherwise it calls the defaults constructor through
 * reflection, so absent keys take their declared defaults. toJson writes all nine keys in a fixed
 * order, and the reflected constructor is cached in a field shared by every read through this
 * adapter instance.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class PLYConfigurationJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PLYConfiguration>() {

    /**
     * Order matters here: selectName returns a key's position in this list, and fromJson's
     * branches 0 to 8 and mask bits 1 through 256 assume exactly this order.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "receipt_status_polling_frequency",
            "receipt_validation_timeout",
            "policy_downgrade",
            "policy_eqgrade",
            "policy_upgrade",
            "powered_by_fenteno_displayed",
            "promo_codes_enabled",
            "tracked_events",
            "request_limitation_threshold"
    )

    /**
     * Reads and writes receipt_status_polling_frequency as a non-nullable Int; the long adapter
     * below does the same for receipt_validation_timeout.
     */
    @JvmField
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "receiptStatusPollingFrequency")

    @JvmField
    val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "receiptValidationTimeout")

    /**
     * One adapter serves all three policy keys, and each of them may hold null.
     */
    @JvmField
    val nullablePLYPlanUpdatePolicyAdapter: JsonAdapter<PLYPlanUpdatePolicy?> = moshi.adapter(
            PLYPlanUpdatePolicy::class.java, emptySet(), "policyDowngrade")

    /**
     * The boxed Boolean type allows null, and this single adapter is shared by
     * powered_by_fenteno_displayed and promo_codes_enabled.
     */
    @JvmField
    val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
            Boolean::class.javaObjectType, emptySet(), "displayPoweredByFenteno")

    @JvmField
    val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "trackedEvents")

    @JvmField
    val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "requestLimitationThreshold")

    /**
     * Holds the reflective defaults constructor after the first read that lacks a key. It is
     * volatile so other threads see the stored reference, and concurrent first reads at worst each
     * look it up.
     */
    @Volatile
    @JvmField
    var constructorRef: Constructor<PLYConfiguration>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYConfiguration)"

    @Suppress("RedundantNullableReturnType")
    override fun fromJson(reader: JsonReader): PLYConfiguration {
        // The 0 and 0L are placeholders only: if the key is absent its mask bit stays set, so the
        // defaults constructor ignores this value and uses the declared default.
        var receiptStatusPollingFrequency: Int? = 0

        var receiptValidationTimeout: Long? = 0L

        // Starts with every bit set, and bit n is cleared when the nth parameter's key is read, so
        // a set bit tells the defaults constructor to substitute that parameter's default.
        var mask0 = -1
        var policyDowngrade: PLYPlanUpdatePolicy? = null

        var policyEqgrade: PLYPlanUpdatePolicy? = null

        var policyUpgrade: PLYPlanUpdatePolicy? = null

        var displayPoweredByFenteno: Boolean? = null

        var promoCodesEnabled: Boolean? = null

        var trackedEvents: List<String>? = null

        var requestLimitationThreshold: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys come back as -1 and are skipped together with their value, so extra
            // fields in the payload do not fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null from the non-null Int adapter is rejected here, so a null never
                    // reaches the primitive parameter; receipt_validation_timeout is handled the
                    // same way below.
                    receiptStatusPollingFrequency = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiptStatusPollingFrequency", "receipt_status_polling_frequency", reader)
                    // Clears bit 0 (value 1); each later branch clears the bit for its parameter
                    // position, up to 256 for the ninth.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    receiptValidationTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiptValidationTimeout", "receipt_validation_timeout", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    policyDowngrade = nullablePLYPlanUpdatePolicyAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    policyEqgrade = nullablePLYPlanUpdatePolicyAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    policyUpgrade = nullablePLYPlanUpdatePolicyAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    displayPoweredByFenteno = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    promoCodesEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    trackedEvents = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    requestLimitationThreshold = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits cleared, meaning all nine keys were seen. For example,
        // a payload missing only tracked_events leaves bit 7 set, so mask0 is -384 and the
        // reflective path runs.
        if (mask0 == -512) {
            // All parameters with defaults are set, invoke the constuctor directly
            @Suppress("UNCHECKED_CAST")
            return PLYConfiguration(receiptStatusPollingFrequency!!,receiptValidationTimeout!!,policyDowngrade,policyEqgrade,policyUpgrade,displayPoweredByFenteno,promoCodesEnabled,trackedEvents,requestLimitationThreshold) as `PLYConfiguration`
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                PLYConfiguration::class.java.getDeclaredConstructor(
                        java.lang.Integer.TYPE,
                        java.lang.Long.TYPE,
                        PLYPlanUpdatePolicy::class.java,
                        PLYPlanUpdatePolicy::class.java,
                        PLYPlanUpdatePolicy::class.java,
                        java.lang.Boolean::class.java,
                        java.lang.Boolean::class.java,
                        List::class.java,
                        java.lang.Double::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // Arguments follow parameter order, then the mask, then null for the marker parameter.
            // The primitive slots need non-null boxed values, which the 0 and 0L placeholders
            // supply when those keys were absent.
            return localConstructor.newInstance(
                receiptStatusPollingFrequency as Any,
                receiptValidationTimeout as Any,
                policyDowngrade as Any?,
                policyEqgrade as Any?,
                policyUpgrade as Any?,
                displayPoweredByFenteno as Any?,
                promoCodesEnabled as Any?,
                trackedEvents as Any?,
                requestLimitationThreshold as Any?,
                mask0 as Any,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PLYConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written every time in options order, and nullable properties are
        // handed to their nullable adapters rather than skipped here.
        writer.beginObject()
        writer.name("receipt_status_polling_frequency")
        intAdapter.toJson(writer, value_.receiptStatusPollingFrequency)
        writer.name("receipt_validation_timeout")
        longAdapter.toJson(writer, value_.receiptValidationTimeout)
        writer.name("policy_downgrade")
        nullablePLYPlanUpdatePolicyAdapter.toJson(writer, value_.policyDowngrade)
        writer.name("policy_eqgrade")
        nullablePLYPlanUpdatePolicyAdapter.toJson(writer, value_.policyEqgrade)
        writer.name("policy_upgrade")
        nullablePLYPlanUpdatePolicyAdapter.toJson(writer, value_.policyUpgrade)
        writer.name("powered_by_fenteno_displayed")
        nullableBooleanAdapter.toJson(writer, value_.displayPoweredByFenteno)
        writer.name("promo_codes_enabled")
        nullableBooleanAdapter.toJson(writer, value_.promoCodesEnabled)
        writer.name("tracked_events")
        nullableListOfStringAdapter.toJson(writer, value_.trackedEvents)
        writer.name("request_limitation_threshold")
        nullableDoubleAdapter.toJson(writer, value_.requestLimitationThreshold)
        writer.endObject()
    }
}
