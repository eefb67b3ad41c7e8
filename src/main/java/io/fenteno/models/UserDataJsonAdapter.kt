/*
 * Converts UserData to and from JSON. It hands the nested device object to whatever UserDevice
 * adapter Moshi provides, and the external_integration_data object to a map-of-strings adapter.
 * fromJson tracks which of the four keys appeared in mask0. Only a body with all four uses the
 * direct constructor; any other goes through a cached reflective constructor that fills the
 * missing parameters with defaults. Every property accepts JSON null, and toJson writes the four
 * keys in the order the options list them.
 */
package io.fenteno.models

import i.e.d.v.d0
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class UserDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vendor_id", "anonymous_id",
      "device", "external_integration_data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "vendorId")

  /**
   * device is parsed by this adapter, so its rules and errors apply while the nested object is
   * read.
   */
  private val nullableUserDeviceAdapter: JsonAdapter<UserDevice?> =
      moshi.adapter(UserDevice::class.java, emptySet(), "device")

  /**
   * Fills externalIntegrations from the external_integration_data object, with string keys and
   * string values.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(d0.p1(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "externalIntegrations")

  @Volatile
  private var constructorRef: Constructor<UserData>? = null

  override public fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("UserData").append(')') }

  override public fun fromJson(reader: JsonReader): UserData {
    var vendorId: String? = null
    var anonymousId: String? = null
    var device: UserDevice? = null
    var externalIntegrations: Map<String, String>? = null
    // A cleared bit marks a parameter read from JSON; set bits take their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          vendorId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          anonymousId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          // The nested object is read completely here before the loop moves on to the next name.
          device = nullableUserDeviceAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          externalIntegrations = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
      }
    }
    reader.endObject()
    // For example, {"vendor_id":"v"} leaves mask0 at ~0x1 rather than ~0xf, so the reflective path
    // supplies defaults for the other three.
    if (mask0 == 0xf.inv()) {
      return UserData(
          vendorId = vendorId,
          anonymousId = anonymousId,
          device = device,
          externalIntegrations = externalIntegrations
      )
    } else {
      // The map parameter is declared with the raw Map class, which matches the constructor's
      // erased JVM signature.
      val localConstructor = constructorRef ?:
          UserData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          UserDevice::class.java, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // A key that was present with a JSON null passes null here, and its cleared bit keeps the
      // default from replacing it.
      val result = localConstructor.newInstance(
          vendorId,
          anonymousId,
          device,
          externalIntegrations,
          mask0,
          null
      )
      return result
    }
  }

  /**
   * Null device and map values are passed to their adapters unchanged, but a null UserData is
   * rejected.
   */
  override public fun toJson(writer: JsonWriter, data: UserData?) {
    if (data == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vendor_id")
    nullableStringAdapter.toJson(writer, data.vendorId)
    writer.name("anonymous_id")
    nullableStringAdapter.toJson(writer, data.anonymousId)
    writer.name("device")
    nullableUserDeviceAdapter.toJson(writer, data.device)
    writer.name("external_integration_data")
    nullableMapOfStringStringAdapter.toJson(writer, data.externalIntegrations)
    writer.endObject()
  }
}
