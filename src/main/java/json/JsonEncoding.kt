/*
 * Encodes a value through the given serializer into a JsonWriter, using a StreamingJsonEncoder
 * that starts in OBJ mode with one empty slot per WriteMode.
 */
package json

import Hc.q_2
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.r_2

public fun encodeToWriter(
    json: Json,
    writer: JsonWriter,
    serializer: q_2<Any?>,
    value: Any?
) {
    val encoder = StreamingJsonEncoder(
        writer, json, WriteMode.OBJ,
        arrayOfNulls<r_2>(WriteMode.entries.size)
    )
    encoder.encodeSerializableValue((serializer), value)
}
