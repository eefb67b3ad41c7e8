/*
 * Converts PLYReceiptResponse to and from a JSON object holding one optional receipt key, whose
 * value is handled by a PLYReceipt adapter obtained from Moshi. fromJson uses bit 0 of a mask to
 * note whether receipt appeared. If it did, the constructor gets the value read, even a null; if
 * not, a defaults constructor found by reflection and cached after first use applies the class
 * default.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PLYReceiptResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PLYReceiptResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("receipt")

    private val nullablePLYReceiptAdapter: JsonAdapter<PLYReceipt?> =
        moshi.adapter(PLYReceipt::class.java, emptySet(), "receipt")

    @Volatile
    private var constructorRef: Constructor<PLYReceiptResponse>? = null

    override fun fromJson(reader: JsonReader): PLYReceiptResponse {
        var `receipt`: PLYReceipt? = null
        // Each bit is cleared once the parameter with a default at that position has been read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any key other than receipt is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    `receipt` = nullablePLYReceiptAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so the receipt key was present; a value still equal
        // to -1 means it was absent.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PLYReceiptResponse(
                `receipt`
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYReceiptResponse> = this.constructorRef ?:
               PLYReceiptResponse::class.java.getDeclaredConstructor(PLYReceipt::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // With bit 0 still set, the defaults constructor ignores the null receipt passed here
            // and uses its own default.
            localConstructor.newInstance(
                `receipt`,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PLYReceiptResponse?) {
        // Null is refused, so a nullable PLYReceiptResponse must go through nullSafe() before
        // being written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("receipt")
        nullablePLYReceiptAdapter.toJson(writer, value_.receipt)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(PLYReceiptResponse)"
}
