/*
 * Converts ProductCatalog to and from a JSON object with the keys product_id and raw_price, both
 * nullable strings. fromJson records each key it sees as a cleared bit in mask0. It uses the plain
 * constructor only when both keys appeared, and otherwise a cached reflective constructor that
 * applies the default for the missing one. toJson writes both keys in the same order.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class ProductCatalogJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductCatalog>() {
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "raw_price")

  /**
   * This single adapter serves both productId and rawPrice.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "productId")

  @Volatile
  private var constructorRef: Constructor<ProductCatalog>? = null

  override public fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProductCatalog").append(')') }

  override public fun fromJson(reader: JsonReader): ProductCatalog {
    var productId: String? = null
    var rawPrice: String? = null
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
        // A JSON null still counts as present, so null is passed instead of the default.
        0 -> {
          productId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          rawPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // ~0x3 means both bits were cleared. With {"product_id":"a"} alone, mask0 stays ~0x1, so
    // rawPrice gets its default through the else branch.
    if (mask0 == 0x3.inv()) {
      return ProductCatalog(
          productId = productId,
          rawPrice = rawPrice
      )
    } else {
      // Looked up once and then reused from the volatile field. The Int parameter carries the
      // mask, and the final parameter is the marker, passed as null below.
      val localConstructor = constructorRef ?:
          ProductCatalog::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      val result = localConstructor.newInstance(
          productId,
          rawPrice,
          mask0,
          null
      )
      return result
    }
  }

  /**
   * Both keys are written even when their values are null, and a null catalog is rejected.
   */
  override public fun toJson(writer: JsonWriter, catalog: ProductCatalog?) {
    if (catalog == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    nullableStringAdapter.toJson(writer, catalog.productId)
    writer.name("raw_price")
    nullableStringAdapter.toJson(writer, catalog.rawPrice)
    writer.endObject()
  }
}
