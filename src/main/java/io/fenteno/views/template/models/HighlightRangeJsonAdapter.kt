/*
 * Converts a HighlightRange to and from a JSON object with two integer keys, "start" and "end".
 * When reading, a repeated key keeps its last value and unknown keys are skipped. The object is
 * built only after the whole JSON object is consumed, and writing always emits both keys in that
 * order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightRangeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<HighlightRange>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "start")

    override fun toString(): String = "GeneratedJsonAdapter(${"HighlightRange"})"

    override fun fromJson(
            reader: JsonReader
    ): HighlightRange {
        var start: Int? = null
        var end: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a matching option, or -1 without consuming an
            // unmatched name, which is why the -1 branch must call skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> start = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("start", "start", reader)
                1 -> end = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("end", "end", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared fails here with a missing-property error, while a key given as
        // JSON null already failed above as an unexpected null, so both fields are required.
        return HighlightRange(
                start = start ?: throw Util.missingProperty("start", "start", reader),
                end = end ?: throw Util.missingProperty("end", "end", reader)
        )
    }

    override fun toJson(
            writer: JsonWriter,
            value_: HighlightRange?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("start")
        intAdapter.toJson(writer, value_.start)

        writer.name("end")
        intAdapter.toJson(writer, value_.end)

        writer.endObject()
    }
}
