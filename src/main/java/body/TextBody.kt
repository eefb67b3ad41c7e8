/*
 * Encodes the text once at construction, in the charset looked up from the content type or UTF-8
 * when that lookup gives null, then serves those bytes and their count.
 */
package body

import Hb.c_2
import Hb.d_2
import Hb.v_2
import Rb.a_2

class TextBody(
    private val text: String,
    private val contentType: c_2,
    private val headers: v_2? = null
) : Body.ByteArrayBody() {

    private val bytes: ByteArray

    init {
        val charset = d_2.a(contentType) ?: Charsets.UTF_8
        // UTF-8 goes through the plain string encoding, any other charset through its encoder
        bytes = if (charset == Charsets.UTF_8) {
            text.encodeToByteArray()
        } else {
            a_2.g(charset.newEncoder(), text, 0, text.length)
        }
    }

    /**
     * Counts encoded bytes, not characters, so in UTF-8 the text "é" gives 2.
     */
    override fun size(): Long {
        return bytes.size.toLong()
    }

    override fun contentType(): c_2 {
        return contentType
    }

    override fun bytes(): ByteArray = bytes

    override fun toString(): String {
        // Only the first 30 characters of the text are shown.
        return "TextContent[${contentType()}] \"${text.take(30)}\""
    }
}
