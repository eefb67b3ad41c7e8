/*
 * Converts PLYPlan objects to and from seven-key JSON objects, handing each value to a Moshi
 * adapter built once in the constructor. fromJson finds each key by its index in options and
 * records which keys it has seen in a bit mask. It then builds the plan with the primary
 * constructor, or with a cached reflected defaults constructor when any key was absent. toJson
 * writes the same keys back in a fixed order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.DistributionType
import java.lang.reflect.Constructor

/**
 * JSON Moshi adapter for [PLYPlan]
 */
class PLYPlanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYPlan>() {
    /**
     * A name's index in this list is both its case number in fromJson and its mask bit (1 shl
     * index), so reordering the list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "id",
        "vendor_id",
        "store_product_id",
        "level",
        "amazon",
        "distribution_type"
    )
    /**
     * Shared by name, vendor_id and store_product_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Non-null adapter for id; fromJson throws on a JSON null here instead of storing it.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "id"
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "level"
        )

    private val nullableAmazonPeriodAdapter: JsonAdapter<AmazonPeriod?> =
        moshi.adapter(
            AmazonPeriod::class.java,
            emptySet(), "amazonPeriod"
        )

    private val nullableDistributionTypeAdapter: JsonAdapter<DistributionType?> =
        moshi.adapter(
            DistributionType::class.java,
            emptySet(), "type"
        )

    /**
     * The defaults constructor is looked up on first need and reused afterwards; Volatile makes a
     * stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PLYPlan>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PLYPlan" + ")"
    }

    /**
     * Each valueN starts null and mask0 starts with every bit set; reading key N stores its value
     * and clears bit N. Unknown keys are skipped along with their values, and a repeated key
     * overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): PLYPlan {
        var value0: String? = null
        var value1: String? = null
        var value2: String? = null
        var value3: String? = null
        var value4: Int? = null
        var value5: AmazonPeriod? = null
        var value6: DistributionType? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    value0 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1U.inv()).toInt()
                }
                1 -> {
                    value1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                    mask0 = mask0 and (2U.inv()).toInt()
                }
                2 -> {
                    value2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4U.inv()).toInt()
                }
                3 -> {
                    value3 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8U.inv()).toInt()
                }
                4 -> {
                    value4 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (16U.inv()).toInt()
                }
                5 -> {
                    value5 = nullableAmazonPeriodAdapter.fromJson(reader)
                    mask0 = mask0 and (32U.inv()).toInt()
                }
                6 -> {
                    value6 = nullableDistributionTypeAdapter.fromJson(reader)
                    mask0 = mask0 and (64U.inv()).toInt()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with the low seven bits cleared, so all seven keys were read. For example, an
        // object lacking only amazon (index 5) keeps bit 32 set, which makes mask0 equal -96 and
        // takes the defaults path.
        return if (mask0 == (-128)) {
            // Every field was present, so the primary constructor can be used directly
            PLYPlan(
                value0, value1 as String, value2, value3, value4, value5,
                value6
            )
        } else {
            // Some fields are missing: use the synthetic defaults constructor with the presence mask
            val localConstructor = constructorRef
                ?: PLYPlan::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    AmazonPeriod::class.java,
                    DistributionType::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Each set bit tells the defaults constructor to use that parameter's declared
            // default; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                value0, value1, value2, value3, value4,
                value5, value6, mask0, null
            )
        }
    }

    /**
     * Writes all seven keys in options order and passes nulls on to the nullable adapters; a null
     * plan is rejected instead of written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: PLYPlan?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("vendor_id")
        nullableStringAdapter.toJson(writer, value.vendorId)
        writer.name("store_product_id")
        nullableStringAdapter.toJson(writer, value.store_product_id)
        writer.name("level")
        nullableIntAdapter.toJson(writer, value.level)
        writer.name("amazon")
        nullableAmazonPeriodAdapter.toJson(writer, value.amazonPeriod)
        writer.name("distribution_type")
        nullableDistributionTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
