/*
 * Converts PLYPurchaseReceiptBody to and from JSON with a single receipt key whose value is
 * handled by the PLYPurchaseReceipt adapter from Moshi; unknown keys are skipped when reading. One
 * mask bit records whether receipt appeared and selects the direct or the reflective
 * default-argument constructor.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYPurchaseReceiptBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYPurchaseReceiptBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("receipt")

    private val nullablePLYPurchaseReceiptAdapter: JsonAdapter<PLYPurchaseReceipt?> =
        moshi.adapter(PLYPurchaseReceipt::class.java, emptySet(), "receipt")

    @Volatile
    private var constructorRef: Constructor<PLYPurchaseReceiptBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYPurchaseReceiptBody)"

    override fun fromJson(reader: JsonReader): PLYPurchaseReceiptBody {
        var receipt: PLYPurchaseReceipt? = null
        // Bit 0 is cleared once receipt is read, null or not, so an explicit null replaces any
        // default.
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
                    receipt = nullablePLYPurchaseReceiptAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // Equal to -2 only when receipt was read; otherwise the mask stays -1 and the default
        // applies through the reflective constructor.
        if (mask == 1.inv()) {
            return PLYPurchaseReceiptBody(
                receipt = receipt
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYPurchaseReceiptBody> = constructorRef
                ?: PLYPurchaseReceiptBody::class.java.getDeclaredConstructor(PLYPurchaseReceipt::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it}
            return localConstructor.newInstance(
                receipt,
                mask,
                null
            )
        }
    }

    /**
     * Always writes the receipt key, and passes a null receipt on to the delegate adapter rather
     * than omitting it.
     */
    override fun toJson(writer: JsonWriter, value: PLYPurchaseReceiptBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("receipt")
        nullablePLYPurchaseReceiptAdapter.toJson(writer, value.receipt)
        writer.endObject()
    }
}
