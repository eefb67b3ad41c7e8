/*
 * Maps a user JSON object with keys id, token, uuid and devices onto PLYUser through Moshi. It
 * uses a non-null String adapter for id, a nullable one for token and uuid, and a list adapter for
 * devices. id is required, so a null or absent id raises an error. Each of the three optional keys
 * clears one mask bit when present. If all three were seen, the plain constructor runs; otherwise
 * a cached reflective default-argument constructor receives the mask. Writing always emits all
 * four keys.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i.e.d.v.d0
import java.lang.reflect.Constructor

internal class PLYUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PLYUser>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "token",
            "uuid",
            "devices",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "token",
        )

    private val nullableListOfPLYDeviceAdapter: JsonAdapter<List<PLYDevice>?> =
        moshi.adapter(
            // parameterized type List<PLYDevice>
            d0.p1(
                List::class.java,
                PLYDevice::class.java,
            ),
            emptySet(),
            "devices",
        )

    @Volatile
    private var constructorRef: Constructor<PLYUser>? =
        null

    override fun fromJson(reader: JsonReader): PLYUser? =
        reader.run {
            var id: String? = null
            var token: String? = null
            var uuid: String? = null
            var devices: List<PLYDevice>? = null
            var mask: Int = -1
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    // The id branch never touches mask, so bit 0 stays set throughout. A JSON null
                    // here fails immediately with unexpectedNull.
                    0 -> {
                        id =
                            stringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull(
                                    "id",
                                    "id",
                                    reader,
                                )
                    }

                    1 -> {
                        token = nullableStringAdapter.fromJson(reader)
                        mask = mask and 2.inv()
                    }

                    2 -> {
                        uuid = nullableStringAdapter.fromJson(reader)
                        mask = mask and 4.inv()
                    }

                    3 -> {
                        devices = nullableListOfPLYDeviceAdapter.fromJson(reader)
                        mask = mask and 8.inv()
                    }

                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // 0xFFFFFFF1 is -1 with bits 1, 2 and 3 cleared and bit 0 still set, so it matches
            // exactly when token, uuid and devices all appeared. With only id and token, the mask
            // is -1 and not 2 = 0xFFFFFFFD. Bits 2 and 3 remain set, so uuid and devices fall back
            // to their defaults through the constructor below.
            if (mask == 0xFFFFFFF1.toInt()) {
                return@run PLYUser(
                    id = id ?: throw Util.missingProperty(
                        "id",
                        "id",
                        reader,
                    ),
                    token = token,
                    uuid = uuid,
                    devices = devices,
                )
            }
            // The cached constructor must match PLYUser's default-argument constructor: four
            // properties, the int mask, then a marker passed as null.
            var localConstructorRef: Constructor<PLYUser>? = this@PLYUserJsonAdapter.constructorRef
            val constructorWasNull: Boolean = localConstructorRef == null
            if (constructorWasNull) {
                localConstructorRef =
                    PLYUser::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this@PLYUserJsonAdapter.constructorRef = it
                    }
            }
            localConstructorRef!!.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                token,
                uuid,
                devices,
                mask,
                null,
            )
        }

    override fun toJson(
        writer: JsonWriter,
        value: PLYUser?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("id")
            stringAdapter.toJson(writer, value.id)
            name("token")
            nullableStringAdapter.toJson(writer, value.token)
            name("uuid")
            nullableStringAdapter.toJson(writer, value.uuid)
            name("devices")
            nullableListOfPLYDeviceAdapter.toJson(writer, value.devices)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PLYUser)"
}
