/*
 * Reads and writes PLYUserDataRegistration as a JSON object whose single key user holds a UserData
 * object, delegated to the UserData adapter from Moshi. There is no mask or reflective constructor
 * because the only property is required. Reading fails if user is absent or null, and unknown keys
 * are skipped.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("RedundantVisibilityModifier", "RedundantUnitReturnType")
internal class PLYUserDataRegistrationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PLYUserDataRegistration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val userDataAdapter: JsonAdapter<UserData> =
        moshi.adapter(
            UserData::class.java,
            emptySet(),
            "userData",
        )

    override fun fromJson(reader: JsonReader): PLYUserDataRegistration? =
        reader.run {
            var userData: UserData? = null
            beginObject()
            while (hasNext()) {
                val _selectName: Int = selectName(options)
                when (_selectName) {
                    0 -> {
                        // An explicit JSON null under user is rejected here with unexpectedNull,
                        // which differs from the missingProperty error raised after the loop when
                        // the key never appears.
                        userData =
                            userDataAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull(
                                    "userData",
                                    "user",
                                    reader,
                                )
                    }

                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            return@run PLYUserDataRegistration(
                userData = userData ?: throw Util.missingProperty("userData", "user", reader),
            )
        }

    override fun toJson(
        writer: JsonWriter,
        value: PLYUserDataRegistration?,
    ) {
        if (value == null) {
            // A null registration cannot be written; a nullSafe() wrapper is needed to emit JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("user")
            userDataAdapter.toJson(writer, value.userData)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYUserDataRegistration)"
}
