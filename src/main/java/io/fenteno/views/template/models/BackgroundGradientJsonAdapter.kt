/*
 * Reads and writes BackgroundGradient as a JSON object with colors and angle fields. fromJson
 * decodes each recognized name with its adapter, clears one bit in _mask0 and skips unknown names.
 * The mask then picks a direct or a reflective constructor call. The reflectively found
 * constructor is cached in _constructorRef.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress(
    "unused",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "LocalVariableName",
    "KotlinDeprecation"
)
internal class BackgroundGradientJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BackgroundGradient>() {
    /**
     * Index 0 is colors and index 1 is angle, which must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colors", "angle")

    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi supplies an adapter for a
     * list of strings and not a raw List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "colors")

    /**
     * javaObjectType asks for boxed Float, so a JSON null can decode to a null angle.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "angle")

    public override fun fromJson(reader: JsonReader): BackgroundGradient? {
        var colors: List<String>? = null
        var angle: Float? = null
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    colors = nullableListOfStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and (1.inv())
                }

                1 -> {
                    angle = nullableFloatAdapter.fromJson(reader)
                    _mask0 = _mask0 and (2.inv())
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both fields appeared; if only angle appeared,
        // _mask0 is -3 with bit 0 still set, and colors takes its default through the reflective
        // constructor.
        if (_mask0 == -4) {
            return BackgroundGradient(
                colors = colors,
                angle = angle
            )
        } else {
            // The parameter types must match the synthetic constructor exactly: the two
            // properties, then the Int mask, then the DefaultConstructorMarker.
            val _constructorResult = _constructorRef ?: BackgroundGradient::class.java.getDeclaredConstructor(
                List::class.java,
                Float::class.javaObjectType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { _constructorRef = it }
            return _constructorResult.newInstance(
                colors,
                angle,
                _mask0,
                null
            )
        }
    }

    @Volatile
    private var _constructorRef: Constructor<BackgroundGradient>? = null

    public override fun toJson(writer: JsonWriter, value: BackgroundGradient?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("colors")
        nullableListOfStringAdapter.toJson(writer, value.colors)
        writer.name("angle")
        nullableFloatAdapter.toJson(writer, value.angle)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BackgroundGradient)"
}
