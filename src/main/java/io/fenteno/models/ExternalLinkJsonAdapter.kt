/*
 * Reads and writes an ExternalLink as a JSON object with an optional "url" and a required,
 * non-null "title". fromJson tracks only url in its bitmask, since title has no default: a JSON
 * null title or a missing title raises a Moshi exception. When url is absent the value is built
 * through Kotlin's synthetic defaults constructor, looked up by reflection once and kept in
 * constructorRef.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ExternalLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExternalLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url",
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<ExternalLink>? = null

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ExternalLink").append(')')
    }

    public override fun fromJson(reader: JsonReader): ExternalLink {
        var result: String? = null
        var result1: String? = null
        // Each cleared bit marks a property that was read and needs no default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    result = this.nullableStringAdapter.fromJson(reader)
                    // Only url clears a bit; title never does, because its presence is checked
                    // separately.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    result1 = this.stringAdapter.fromJson(reader)
                    // A JSON null for title is rejected at once with unexpectedNull, naming the
                    // property and the reader's path.
                    if (result1 == null) {
                        throw Util.unexpectedNull("title",
                                "title", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means url was read, so the plain constructor runs; title is still checked, and a
        // missing title throws missingProperty.
        if (mask0 == -2) {
            return ExternalLink(
              url = result,
              title = result1 ?: throw Util.missingProperty("title", "title", reader)
            )
        }
        // Absent properties: the synthetic defaults constructor fills them in
        val localConstructor: Constructor<ExternalLink> = this.constructorRef
            ?: ExternalLink::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // With url absent, mask0 stays -1, telling the defaults constructor to use url's declared
        // default; title must still have been read.
        return localConstructor.newInstance(
          result,
          result1 ?: throw Util.missingProperty("title", "title", reader),
          mask0,
          null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ExternalLink?): Unit {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        this.nullableStringAdapter.toJson(writer, value_.url)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
