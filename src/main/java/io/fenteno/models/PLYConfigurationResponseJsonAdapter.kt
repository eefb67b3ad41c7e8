/*
 * Converts PLYConfigurationResponse to and from a JSON object with the keys config and products.
 * The nested configuration goes to Moshi's PLYConfiguration adapter, and the product list goes to
 * a List<PLYProduct> adapter. Reading uses the same mask scheme as the configuration adapter: each
 * key that is present clears a bit, and any absent key sends construction through the cached
 * reflective defaults constructor.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class PLYConfigurationResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PLYConfigurationResponse>() {

    /**
     * Position 0 is config and position 1 is products, matching the when branches and mask bits 1
     * and 2 in fromJson.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("config", "products")

    @JvmField
    val nullablePLYConfigurationAdapter: JsonAdapter<PLYConfiguration?> =
            moshi.adapter(PLYConfiguration::class.java, emptySet(), "configuration")

    /**
     * Built from a parameterized List<PLYProduct> type, so Moshi's PLYProduct adapter reads each
     * element.
     */
    @JvmField
    val nullableListOfPLYProductAdapter:
            JsonAdapter<List<PLYProduct>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PLYProduct::class.java), emptySet(), "products")

    @Volatile
    @JvmField
    var constructorRef: Constructor<PLYConfigurationResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYConfigurationResponse)"

    @Suppress("RedundantNullableReturnType")
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PLYConfigurationResponse {
        var configuration: PLYConfiguration? = null

        var products: List<PLYProduct>? = null

        // The low two bits track config and products. Both present gives -4; only products present
        // gives -3, which sends construction down the reflective path.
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
                    // The value may be null. Reading the key at all clears its bit, so an explicit
                    // null is passed to the constructor instead of the default.
                    configuration = nullablePLYConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    products = nullableListOfPLYProductAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        if (mask0 == -4) {
            // All parameters with defaults are set, invoke the constuctor directly
            @Suppress("UNCHECKED_CAST")
            return PLYConfigurationResponse(configuration,products) as `PLYConfigurationResponse`
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                PLYConfigurationResponse::class.java.getDeclaredConstructor(
                        PLYConfiguration::class.java,
                        List::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The trailing null fills the marker parameter, and mask0 tells the constructor which
            // of the two arguments to replace with defaults.
            return localConstructor.newInstance(
                configuration as Any?,
                products as Any?,
                mask0 as Any,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PLYConfigurationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written, in options order.
        writer.name("config")
        nullablePLYConfigurationAdapter.toJson(writer, value_.configuration)
        writer.name("products")
        nullableListOfPLYProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
