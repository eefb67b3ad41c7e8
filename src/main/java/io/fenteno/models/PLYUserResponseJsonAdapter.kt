/*
 * Converts a JSON object with an optional user key to PLYUserResponse, delegating the nested
 * object to a nullable PLYUser adapter. A one-bit mask records whether user appeared. If it did,
 * the plain constructor gets the parsed value, possibly null. If not, a cached reflective
 * default-argument constructor lets user take its declared default.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("RedundantVisibilityModifier", "RedundantUnitReturnType")
internal class PLYUserResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PLYUserResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val nullablePLYUserAdapter: JsonAdapter<PLYUser?> =
        moshi.adapter(
            PLYUser::class.java,
            emptySet(),
            "user",
        )

    @Volatile
    private var constructorRef: Constructor<PLYUserResponse>? =
        null

    override fun fromJson(reader: JsonReader): PLYUserResponse? =
        reader.run {
            var user: PLYUser? = null
            // Bit 0 tracks the user key, and it is cleared even when the value is JSON null.
            var mask: Int = -1
            beginObject()
            while (hasNext()) {
                val _selectName: Int = selectName(options)
                when (_selectName) {
                    0 -> {
                        user = nullablePLYUserAdapter.fromJson(reader)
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
            // 0xFFFFFFFE is -1 with only bit 0 cleared, so this holds exactly when user was
            // present. An empty object {} leaves the mask at -1 and falls through.
            if (mask == 0xFFFFFFFE.toInt()) {
                return@run PLYUserResponse(
                    user = user,
                )
            }
            var localConstructorRef: Constructor<PLYUserResponse>? = this@PLYUserResponseJsonAdapter.constructorRef
            val constructorWasNull: Boolean = localConstructorRef == null
            if (constructorWasNull) {
                // This runs only while constructorRef is still null, and the result is stored for
                // later calls. The trailing null passed to newInstance fills the marker parameter.
                localConstructorRef = PLYUserResponse::class.java.getDeclaredConstructor(
                    PLYUser::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this@PLYUserResponseJsonAdapter.constructorRef =
                        it
                }
            }
            return@run localConstructorRef!!.newInstance(
                user,
                mask,
                null,
            )
        }

    override fun toJson(
        writer: JsonWriter,
        value: PLYUserResponse?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("user")
            nullablePLYUserAdapter.toJson(writer, value.user)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYUserResponse)"
}
