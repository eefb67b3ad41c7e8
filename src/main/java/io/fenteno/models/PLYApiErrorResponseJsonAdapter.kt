/*
 * Reads and writes a PLYApiErrorResponse as a JSON object with one optional "error" key holding a
 * nested PLYApiError. The nested object goes through whatever adapter Moshi returns for
 * PLYApiError. This class only frames the outer object, tracks the presence of "error" in a
 * bitmask and picks the plain or the defaults constructor.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PLYApiErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYApiErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("error")

    /**
     * Resolved once from the Moshi instance when this adapter is built.
     */
    private val nullablePLYApiErrorAdapter: JsonAdapter<PLYApiError?> =
        moshi.adapter(PLYApiError::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<PLYApiErrorResponse>? = null

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("PLYApiErrorResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): PLYApiErrorResponse {
        var result: PLYApiError? = null
        // Each cleared bit marks a property that was read and needs no default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    result = this.nullablePLYApiErrorAdapter.fromJson(reader)
                    // Clearing bit 0 gives -2; a JSON null still counts as present.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    // Any other key is skipped with its whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return PLYApiErrorResponse(
              error = result
            )
        }
        // Absent properties: the synthetic defaults constructor fills them in
        val localConstructor: Constructor<PLYApiErrorResponse> = this.constructorRef
            ?: PLYApiErrorResponse::class.java.getDeclaredConstructor(PLYApiError::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // An absent key leaves mask0 at -1, so the defaults constructor ignores result and uses
        // error's declared default.
        return localConstructor.newInstance(
          result,
          mask0,
          null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PLYApiErrorResponse?): Unit {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        this.nullablePLYApiErrorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
