/*
 * Converts PricingInfo to and from a JSON object with snake_case keys. fromJson reads the keys in
 * any order into locals and clears one bit of mask0 for each optional key it sees. If every
 * optional key was present, it calls the constructor directly. Otherwise it calls a cached
 * reflective constructor that fills the missing ones with their defaults. amount is required and
 * non-null, while every other property accepts JSON null. toJson writes all eleven keys in a fixed
 * order and does not use the mask.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class PricingInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PricingInfo>() {
  /**
   * The order matters because selectName returns the index of the matched name here, and each when
   * branch below depends on that index. Inserting a name would shift every later case.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "currency", "intro_amount",
      "intro_period", "intro_duration", "intro_cycles", "free_trial_period", "free_trial_duration",
      "period", "duration", "quantity")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "amount")

  /**
   * There is one adapter per value type, shared by every property of that type. Despite its label,
   * this one also reads and writes introPeriod, freeTrialPeriod and period.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currency")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "introAmount")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "introDuration")

  @Volatile
  private var constructorRef: Constructor<PricingInfo>? = null

  override public fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("PricingInfo").append(')') }

  /**
   * The reader must be positioned at the start of an object. A missing amount is reported only
   * after the closing brace has been consumed.
   */
  override public fun fromJson(reader: JsonReader): PricingInfo {
    var amount: Double? = null
    var currency: String? = null
    var introAmount: Double? = null
    var introPeriod: String? = null
    var introDuration: Int? = null
    var introCycles: Int? = null
    var freeTrialPeriod: String? = null
    var freeTrialDuration: Int? = null
    var period: String? = null
    var duration: Int? = null
    var quantity: Int? = null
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
        // A JSON null for amount fails here immediately, while an absent amount key is caught
        // further down.
        0 -> amount = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("amount", "amount", reader)
        1 -> {
          // An explicit JSON null still clears the bit, so {"currency":null} passes null to the
          // constructor instead of the default. If a key repeats, the last value wins.
          currency = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          introAmount = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          introPeriod = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          introDuration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          introCycles = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          freeTrialPeriod = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          freeTrialDuration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          period = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          duration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          quantity = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
      }
    }
    reader.endObject()
    // ~0x7fe leaves only bit 0 set, which happens exactly when all ten optional keys were seen.
    // For example, a body missing only "quantity" keeps bit 0x400 set and takes the else branch.
    if (mask0 == 0x7fe.inv()) {
      return PricingInfo(
          amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
          currency = currency,
          introAmount = introAmount,
          introPeriod = introPeriod,
          introDuration = introDuration,
          introCycles = introCycles,
          freeTrialPeriod = freeTrialPeriod,
          freeTrialDuration = freeTrialDuration,
          period = period,
          duration = duration,
          quantity = quantity
      )
    } else {
      // The parameter list must match the defaults constructor: the eleven properties with amount
      // as a primitive double, then an Int mask and a marker. If it does not match, the first read
      // that needs defaults fails with NoSuchMethodException.
      val localConstructor = constructorRef ?:
          PricingInfo::class.java.getDeclaredConstructor(
          Double::class.javaPrimitiveType,
          String::class.java,
          Double::class.javaObjectType,
          String::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          String::class.java,
          Int::class.javaObjectType,
          String::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // mask0 tells the constructor which parameters to replace with their defaults, and the
      // trailing null fills the marker slot.
      val result = localConstructor.newInstance(
          amount ?: throw Util.missingProperty("amount", "amount", reader),
          currency,
          introAmount,
          introPeriod,
          introDuration,
          introCycles,
          freeTrialPeriod,
          freeTrialDuration,
          period,
          duration,
          quantity,
          mask0,
          null
      )
      return result
    }
  }

  /**
   * Every key is always written, null or not. Whether the names of null values reach the output
   * depends on the writer's serializeNulls setting.
   */
  override public fun toJson(writer: JsonWriter, value_: PricingInfo?) {
    if (value_ == null) {
      // A null PricingInfo is rejected here. Wrapping the adapter with nullSafe() makes it write
      // JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value_.currency)
    writer.name("intro_amount")
    nullableDoubleAdapter.toJson(writer, value_.introAmount)
    writer.name("intro_period")
    nullableStringAdapter.toJson(writer, value_.introPeriod)
    writer.name("intro_duration")
    nullableIntAdapter.toJson(writer, value_.introDuration)
    writer.name("intro_cycles")
    nullableIntAdapter.toJson(writer, value_.introCycles)
    writer.name("free_trial_period")
    nullableStringAdapter.toJson(writer, value_.freeTrialPeriod)
    writer.name("free_trial_duration")
    nullableIntAdapter.toJson(writer, value_.freeTrialDuration)
    writer.name("period")
    nullableStringAdapter.toJson(writer, value_.period)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.endObject()
  }
}
