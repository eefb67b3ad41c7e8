/*
 * Reads and writes a PLYApiError as a JSON object with an optional "code" string and an optional
 * "messages" string array. fromJson clears one mask bit per key found. When both keys are present
 * it calls the plain constructor. Otherwise it passes the mask to Kotlin's synthetic defaults
 * constructor, so each missing property takes its declared default.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PLYApiErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYApiError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "messages")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Types.arrayOf builds the String[] type so Moshi supplies an array adapter for messages.
     */
    private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
        moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "messages")

    @Volatile
    private var constructorRef: Constructor<PLYApiError>? = null

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("PLYApiError").append(')')
    }

    public override fun fromJson(reader: JsonReader): PLYApiError {
        var result: String? = null
        var result1: Array<String>? = null
        // Each cleared bit marks a property that was read and needs no default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    result = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    result1 = this.nullableArrayOfStringAdapter.fromJson(reader)
                    // Bit 1 belongs to messages; clearing it after bit 0 leaves -4, or -3 if code
                    // never came.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both bits are cleared: every property appeared, possibly as JSON null.
        if (mask0 == -4) {
            return PLYApiError(
              code = result,
              messages = result1
            )
        }
        // Absent properties: the synthetic defaults constructor fills them in
        val localConstructor: Constructor<PLYApiError> = this.constructorRef
            ?: PLYApiError::class.java.getDeclaredConstructor(String::class.java,
                    Array<String>::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Example: with only code present, mask0 is -3, so the constructor takes result for code
        // and the declared default for messages, ignoring result1.
        return localConstructor.newInstance(
          result,
          result1,
          mask0,
          null
        )
    }

    /**
     * Throws on a null PLYApiError; callers wanting null output must wrap the adapter with
     * nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: PLYApiError?): Unit {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value_.code)
        writer.name("messages")
        this.nullableArrayOfStringAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
