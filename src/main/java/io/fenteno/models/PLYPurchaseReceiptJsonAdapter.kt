/*
 * Converts PLYPurchaseReceipt objects to and from JSON objects with snake_case keys through Moshi.
 * fromJson reads keys in any order into local variables, passing each value to a field-type
 * adapter taken from the Moshi instance at construction. It also records in a bitmask which
 * parameters with defaults it has seen. When every such parameter was present it calls the
 * constructor directly; otherwise it calls a defaults constructor found by reflection and cached
 * in constructorRef, so absent keys take the class's own defaults. toJson writes all fourteen keys
 * in a fixed order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import java.lang.reflect.Constructor

class PLYPurchaseReceiptJsonAdapter(moshi: Moshi) : JsonAdapter<PLYPurchaseReceipt>() {
    /**
     * Key order fixes the index that selectName returns, so each when branch below and the bit it
     * clears depend on this position; inserting a key in the middle shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "product_id",
            "purchase_token",
            "allow_transfer",
            "pricing_info",
            "subscription_id",
            "is_sandbox",
            "content_id",
            "presentation_id",
            "placement_id",
            "amazon_user_id",
            "amazon_user_country",
            "products_catalog",
            "ab_test_id",
            "ab_test_variant_id"
        )
    /**
     * Shared by product_id and purchase_token; the caller rejects a null result from it with
     * unexpectedNull, because neither field accepts null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "productId")
    /**
     * Looks up the primitive boolean adapter, which both allow_transfer and is_sandbox use.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "allowTransfer")
    private val nullablePricingInfoAdapter: JsonAdapter<PricingInfo?> =
        moshi.adapter(PricingInfo::class.java, emptySet(), "pricingInfo")
    /**
     * Shared by every optional string key, from subscription_id through ab_test_variant_id; a JSON
     * null passes through as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionId")
    /**
     * Reads and writes products_catalog as a list of ProductCatalog, with null allowed.
     */
    private val nullableListOfProductCatalogAdapter: JsonAdapter<List<ProductCatalog>?> =
        moshi.adapter(
            d0.p1(List::class.java, ProductCatalog::class.java),
            emptySet(),
            "productsCatalog"
        )

    @Volatile
    private var constructorRef: Constructor<PLYPurchaseReceipt>? = null

    override fun fromJson(reader: JsonReader): PLYPurchaseReceipt {
        reader.beginObject()
        var `productId`: String? = null
        var `purchaseToken`: String? = null
        // allowTransfer and isSandbox start as false only as placeholders; if their keys are
        // absent, bits 2 and 5 stay set and the constructor's default replaces whatever is passed.
        var `allowTransfer`: Boolean? = false
        var `pricingInfo`: PricingInfo? = null
        var `subscriptionId`: String? = null
        var `isSandbox`: Boolean? = false
        var `contentId`: String? = null
        var `presentationId`: String? = null
        var `placementId`: String? = null
        var `amazonUserId`: String? = null
        var `amazonUserCountry`: String? = null
        var `productsCatalog`: List<ProductCatalog>? = null
        var `abTestId`: String? = null
        var `abTestVariantId`: String? = null
        // Each bit is cleared once the parameter with a default at that position has been read
        var mask0 = -1
        // Keys may arrive in any order; a repeated key overwrites the earlier value and clears the
        // same bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together, so extra fields in the
                    // body are ignored instead of causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // productId and purchaseToken have no default, so they clear no bit; a JSON
                    // null throws here, while an absent key is caught after the loop by
                    // missingProperty.
                    `productId` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "product_id", reader)
                }
                1 -> {
                    `purchaseToken` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseToken", "purchase_token", reader)
                }
                2 -> {
                    `allowTransfer` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowTransfer", "allow_transfer", reader)
                    // 0xfffffffb clears bit 2, the position of allowTransfer in the constructor;
                    // an explicit value, even false, now overrides the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // An explicit JSON null still clears bit 3, so null is passed instead of the
                    // constructor default; only an absent key keeps the default.
                    `pricingInfo` = nullablePricingInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    `subscriptionId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    `isSandbox` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSandbox", "is_sandbox", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    `contentId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    `presentationId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    `placementId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    `amazonUserId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    `amazonUserCountry` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    `productsCatalog` = nullableListOfProductCatalogAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    `abTestId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    `abTestVariantId` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffc003 keeps bits 0 and 1 (the two required parameters, whose bits are never
        // cleared) and bits 14 and up, with bits 2 through 13 cleared. For example, a body without
        // ab_test_variant_id leaves bit 13 set, giving 0xffffe003, and takes the reflective path.
        return if (mask0 == 0xffffc003.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PLYPurchaseReceipt(
                `productId` ?: throw Util.missingProperty("productId", "product_id", reader),
                `purchaseToken` ?: throw Util.missingProperty("purchaseToken", "purchase_token", reader),
                `allowTransfer` as Boolean,
                `pricingInfo`,
                `subscriptionId`,
                `isSandbox` as Boolean,
                `contentId`,
                `presentationId`,
                `placementId`,
                `amazonUserId`,
                `amazonUserCountry`,
                `productsCatalog`,
                `abTestId`,
                `abTestVariantId`
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYPurchaseReceipt> = this.constructorRef ?:
                PLYPurchaseReceipt::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, PricingInfo::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    List::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // After the fourteen fields come a fifteenth Boolean slot, the mask and the marker
            // argument; bit 14 of mask0 is never cleared, so that slot keeps its default and the
            // false passed for it is ignored. Required fields are checked again here because this
            // branch is reached whenever any defaulted key is missing.
            localConstructor.newInstance(
                `productId` ?: throw Util.missingProperty("productId", "product_id", reader),
                `purchaseToken` ?: throw Util.missingProperty("purchaseToken", "purchase_token", reader),
                `allowTransfer`,
                `pricingInfo`,
                `subscriptionId`,
                `isSandbox`,
                `contentId`,
                `presentationId`,
                `placementId`,
                `amazonUserId`,
                `amazonUserCountry`,
                `productsCatalog`,
                `abTestId`,
                `abTestVariantId`,
                false,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PLYPurchaseReceipt?) {
        // Only non-null values are accepted, so callers that need null support must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as options; how the null values of optional fields appear
        // depends on the writer's serializeNulls setting.
        writer.name("product_id")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("purchase_token")
        stringAdapter.toJson(writer, value_.purchaseToken)
        writer.name("allow_transfer")
        booleanAdapter.toJson(writer, value_.allowTransfer)
        writer.name("pricing_info")
        nullablePricingInfoAdapter.toJson(writer, value_.pricingInfo)
        writer.name("subscription_id")
        nullableStringAdapter.toJson(writer, value_.subscriptionId)
        writer.name("is_sandbox")
        booleanAdapter.toJson(writer, value_.isSandbox)
        writer.name("content_id")
        nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("presentation_id")
        nullableStringAdapter.toJson(writer, value_.presentationId)
        writer.name("placement_id")
        nullableStringAdapter.toJson(writer, value_.placementId)
        writer.name("amazon_user_id")
        nullableStringAdapter.toJson(writer, value_.amazonUserId)
        writer.name("amazon_user_country")
        nullableStringAdapter.toJson(writer, value_.amazonUserCountry)
        writer.name("products_catalog")
        nullableListOfProductCatalogAdapter.toJson(writer, value_.productsCatalog)
        writer.name("ab_test_id")
        nullableStringAdapter.toJson(writer, value_.abTestId)
        writer.name("ab_test_variant_id")
        nullableStringAdapter.toJson(writer, value_.abTestVariantId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYPurchaseReceipt)"
}
