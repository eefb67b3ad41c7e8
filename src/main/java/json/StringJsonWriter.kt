/*
 * Accumulates JSON text in a growable char array taken from ByteBuffers, with tail marking the end
 * of the written text. Every write reserves room before copying. Quoted strings are copied in
 * directly and then scanned, and only the first character flagged in escapeTableOrEmpty switches
 * to writeEscaped. release hands the current array back to ByteBuffers, and toString copies the
 * first tail characters.
 */
package json

import buffers.ByteBuffers

internal class StringJsonWriter : JsonWriter {
    private var array: CharArray = ByteBuffers.take()
    private var tail: Int = 0

    override fun writeLong(value: Long) {
        writeRaw(value.toString())
    }

    override fun writeRaw(text: String) {
        val extraLength = text.length
        if (extraLength == 0) return
        ensureCapacity(extraLength)
        text.toCharArray(array, tail, 0, extraLength)
        tail += extraLength
    }

    override fun writeChar(char: Char) {
        ensureCapacity(1)
        array[tail++] = char
    }

    override fun writeQuotedString(text: String) {
        // The text plus both quotes is reserved at once, so the fast path never grows mid-copy;
        // "ab" needs 4 slots.
        ensureCapacity(text.length + 2)
        val currentArray = array
        var currentTail = tail
        currentArray[currentTail++] = '"'
        val extraLength = text.length
        text.toCharArray(currentArray, currentTail, 0, extraLength)
        val end = currentTail + extraLength
        for (i in currentTail until end) {
            val ch = currentArray[i].code
            // The first character that needs escaping switches to the escaping writer
            if (ch < escapeTableOrEmpty.size && escapeTableOrEmpty[ch] != 0.toByte()) {
                // i - currentTail is the index in text of the first flagged character, and i is
                // where its copy sits, so the unflagged prefix already written is kept and
                // overwritten from there on.
                writeEscaped(i - currentTail, i, text)
                return
            }
        }
        // end equals tail + 1 + length, which lies inside the room reserved above.
        currentArray[end] = '"'
        tail = end + 1
    }


    /**
     * Rewrites text from the first flagged index at absolute position wAbs. Table value 0 copies
     * the character, 1 writes the whole string from escapeTableWithCharArray, and any other value
     * writes a backslash followed by that value as a character. Characters beyond the table are
     * copied unchanged.
     */
    private fun writeEscaped(lastIncludeIndex: Int, currentTail: Int, text: String) {
        var wAbs = currentTail
        val len = text.length
        for (i in lastIncludeIndex until len) {
            // Two slots cover a plain character or a backslash pair; longer escapes reserve again
            // below.
            wAbs = reserve(wAbs, 2)
            val ch = text[i]

            if (ch.code < escapeTableOrEmpty.size) {
                val escape = escapeTableOrEmpty[ch.code].toInt()
                when (escape) {
                    0 -> {
                        array[wAbs] = ch
                        wAbs++
                    }
                    1 -> {
                        // Escape written as a whole string
                        val escaped = escapeTableWithCharArray[ch.code]!!
                        val offset = reserve(wAbs, escaped.length)
                        escaped.toCharArray(
                            array,
                            offset,
                            0,
                            escaped.length
                        )
                        wAbs = offset + escaped.length
                        tail = wAbs
                    }
                    else -> {
                        // Escape written as a backslash and the table's character
                        array[wAbs] = '\\'
                        array[wAbs + 1] = escape.toChar()
                        wAbs += 2
                        tail = wAbs
                    }
                }
            } else {
                array[wAbs] = ch
                wAbs++

            }
        }
        wAbs = reserve(wAbs, 1)
        array[wAbs] = '"'
        // tail is set here because plain characters advance only wAbs.
        tail = wAbs + 1
    }
    private fun ensureCapacity(extra: Int) {
        // The returned position is unused here, since it always equals tail.
        reserve(tail, extra)
    }

    private fun reserve(writeAbs: Int, extra: Int): Int {
        val newSize = writeAbs + extra
        // For example, size 16 with writeAbs 10 and extra 8 needs 18, so the array grows to
        // max(18, 20) = 20.
        if (array.size <= newSize) {
            array = array.copyOf(newSize.coerceAtLeast(writeAbs * 2))
        }
        return writeAbs
    }

    fun release() {
        // This may be a grown copy rather than the array first taken.
        ByteBuffers.release(array)
    }

    override fun toString(): String = String(array, 0, tail)
}
