/*
 * Models a body as one of three abstract shapes: fixed bytes, empty, or a channel, each reporting
 * a size that may be null.
 */
package body

import Hb.c_2
import Hb.k_2
import io.ktor.utils.io.f_2

sealed class Body {
    abstract fun size(): Long?
    open fun contentType(): c_2? = null

    open fun trailers(): k_2 = k_2.a.a()

    abstract class ByteArrayBody: Body() {
        abstract fun bytes(): ByteArray
    }

    abstract class EmptyBody: Body()

    abstract class ChannelBody: Body() {
        abstract fun channel(): f_2
    }
}
