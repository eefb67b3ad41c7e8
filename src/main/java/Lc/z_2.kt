/*
 * Converts a kotlin.time.Duration to and from one string: it writes the ISO-8601 form from
 * toIsoString and reads it back through Duration.parse.
 */
package Lc

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.time.Duration

object z_2 : KSerializer<Duration> {
    override val descriptor: SerialDescriptor =
        H0_2("kotlin.time.Duration", Jc.e_2.i)

    override fun deserialize(decoder: Decoder) =
        Duration.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Duration) =
        encoder.encodeString(value.toIsoString())
}
