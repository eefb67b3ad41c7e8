/*
 * Converts a JSON object with an optional transferred key to PLYUserTransferResponse using a boxed
 * Boolean adapter, so true, false and null are all accepted. It uses a one-bit mask, as the user
 * response adapter does. A present key selects the direct constructor, and an absent key goes
 * through a cached reflective constructor that applies the property's default.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PLYUserTransferResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PLYUserTransferResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("transferred")

    /**
     * javaObjectType requests java.lang.Boolean rather than the primitive boolean, which is what
     * lets a JSON null decode instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "transferred",
        )

    @Volatile
    private var constructorRef: Constructor<PLYUserTransferResponse>? =
        null

    override fun fromJson(reader: JsonReader): PLYUserTransferResponse? =
        reader.run {
            var transferred: Boolean? = null
            var mask: Int = -1
            beginObject()
            while (hasNext()) {
                val _selectName: Int = selectName(options)
                when (_selectName) {
                    0 -> {
                        transferred = nullableBooleanAdapter.fromJson(reader)
                        mask = mask and 1.inv()
                    }

                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // This test passes only when transferred was read. For {"other": 1} the unknown key is
            // skipped, the mask stays -1, and the reflective path runs.
            if (mask == 0xFFFFFFFE.toInt()) {
                return@run PLYUserTransferResponse(
                    transferred = transferred,
                )
            }
            var localConstructorRef: Constructor<PLYUserTransferResponse>? = this@PLYUserTransferResponseJsonAdapter.constructorRef
            val constructorWasNull: Boolean = localConstructorRef == null
            if (constructorWasNull) {
                // Boolean::class.javaObjectType must match the boxed parameter of the
                // default-argument constructor, followed by the int mask and the marker type.
                localConstructorRef =
                    PLYUserTransferResponse::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this@PLYUserTransferResponseJsonAdapter.constructorRef = it }
            }
            localConstructorRef!!.newInstance(
                transferred,
                mask,
                null,
            )
        }

    override fun toJson(
        writer: JsonWriter,
        value: PLYUserTransferResponse?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("transferred")
            // The key is always written. With a null value, Moshi's JsonWriter keeps or drops the
            // pair according to its serializeNulls setting.
            nullableBooleanAdapter.toJson(writer, value.transferred)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYUserTransferResponse)"
}
