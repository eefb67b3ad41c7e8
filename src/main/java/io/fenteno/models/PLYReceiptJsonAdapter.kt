/*
 * Converts PLYReceipt to and from a JSON object with id, validation_status and error_message keys.
 * fromJson requires a non-null id and treats the other two keys as optional, recording in a
 * bitmask which of them appeared. With both present it calls the constructor directly; otherwise
 * it calls a cached reflective defaults constructor, so absent keys get the class defaults. The
 * receipt status type has its own adapter from Moshi, and toJson writes all three keys in order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.fenteno.ext.PLYReceiptStatus
import java.lang.reflect.Constructor

public class PLYReceiptJsonAdapter(moshi: Moshi) : JsonAdapter<PLYReceipt>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "validation_status", "error_message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Reads validation_status into PLYReceiptStatus through whatever adapter Moshi has for that
     * type, with null allowed.
     */
    private val nullablePLYReceiptStatusAdapter: JsonAdapter<PLYReceiptStatus?> =
        moshi.adapter(PLYReceiptStatus::class.java, emptySet(), "validationStatus")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorMessage")

    @Volatile
    private var constructorRef: Constructor<PLYReceipt>? = null

    override fun fromJson(reader: JsonReader): PLYReceipt {
        var `id`: String? = null
        var `validationStatus`: PLYReceiptStatus? = null
        var `errorMessage`: String? = null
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
                    // id has no default, so it clears no bit; an explicit null fails here, and an
                    // absent id fails after the loop with missingProperty.
                    `id` = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    `validationStatus` = nullablePLYReceiptStatusAdapter.fromJson(reader)
                    // Bit 1 belongs to validationStatus because id occupies constructor position
                    // 0.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    `errorMessage` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 has every bit set except 1 and 2. For example, a body with only id and
        // validation_status leaves 0xfffffffd, so errorMessage falls back to its default through
        // the reflective constructor.
        return if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PLYReceipt(
                `id` ?: throw Util.missingProperty("id", "id", reader),
                `validationStatus`,
                `errorMessage`
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PLYReceipt> = this.constructorRef ?:
               PLYReceipt::class.java.getDeclaredConstructor(String::class.java,
                    PLYReceiptStatus::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments are the three fields, the mask and a null marker, matching the
            // parameter list looked up just above.
            localConstructor.newInstance(
                `id` ?: throw Util.missingProperty("id", "id", reader),
                `validationStatus`,
                `errorMessage`,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PLYReceipt?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("validation_status")
        nullablePLYReceiptStatusAdapter.toJson(writer, value_.validationStatus)
        writer.name("error_message")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(PLYReceipt)"
}
