/*
 * Converts UserDevice to and from a JSON object with eight string keys. Six of them are nullable.
 * os_name and type reject an explicit JSON null but may be absent, in which case the constructor
 * defaults apply. fromJson clears one mask0 bit per key it sees and uses the direct constructor
 * only when all eight appeared; otherwise it uses a cached reflective constructor that fills in
 * the rest. toJson writes all eight keys in the order of the options.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class UserDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "model", "os_version",
      "locale", "manufacturer", "name", "os_name", "type")

  /**
   * Shared by the six nullable properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Serves only osName and type. The elvis checks below turn a null result from this adapter into
   * an error that names both the property and the JSON key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "osName")

  @Volatile
  private var constructorRef: Constructor<UserDevice>? = null

  override public fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UserDevice").append(')') }

  override public fun fromJson(reader: JsonReader): UserDevice {
    var id: String? = null
    var model: String? = null
    var osVersion: String? = null
    var locale: String? = null
    var manufacturer: String? = null
    var name: String? = null
    var osName: String? = null
    var type: String? = null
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
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          model = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          osVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          locale = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          manufacturer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // {"os_name":null} fails here, while a missing os_name never reaches this line and falls
          // through to its default.
          osName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("osName", "os_name", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          type = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("type", "type", reader)
          // The bit is cleared only after the null check passes, so a cleared 0x40 or 0x80 bit
          // always means a non-null value was read.
          mask0 = mask0 and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // This branch requires os_name and type to have been read, and the lines that read them reject
    // null. The elvis throws below therefore only satisfy the non-null parameter types.
    if (mask0 == 0xff.inv()) {
      return UserDevice(
          id = id,
          model = model,
          osVersion = osVersion,
          locale = locale,
          manufacturer = manufacturer,
          name = name,
          osName = osName ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
          type = type ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
      )
    } else {
      // Takes eight String parameters, then the Int mask, then the marker. The lookup runs once,
      // and later calls reuse constructorRef.
      val localConstructor = constructorRef ?:
          UserDevice::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // mask0 tells the constructor which of the eight arguments to replace with defaults. That
      // way a null passed for a missing osName or type is not used as its value.
      val result = localConstructor.newInstance(
          id,
          model,
          osVersion,
          locale,
          manufacturer,
          name,
          osName,
          type,
          mask0,
          null
      )
      return result
    }
  }

  /**
   * osName and type go through the non-null adapter to match their declared types, while the other
   * six may be written as JSON null. A null device is rejected.
   */
  override public fun toJson(writer: JsonWriter, device: UserDevice?) {
    if (device == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, device.id)
    writer.name("model")
    nullableStringAdapter.toJson(writer, device.model)
    writer.name("os_version")
    nullableStringAdapter.toJson(writer, device.osVersion)
    writer.name("locale")
    nullableStringAdapter.toJson(writer, device.locale)
    writer.name("manufacturer")
    nullableStringAdapter.toJson(writer, device.manufacturer)
    writer.name("name")
    nullableStringAdapter.toJson(writer, device.name)
    writer.name("os_name")
    stringAdapter.toJson(writer, device.osName)
    writer.name("type")
    stringAdapter.toJson(writer, device.type)
    writer.endObject()
  }
}
