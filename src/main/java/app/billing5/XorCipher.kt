/*
 * Reversibly scrambles text by XORing its UTF-8 bytes with the UTF-8 key bytes repeated in a
 * cycle, with Base64 as the text form; decrypt undoes encrypt when given the same key.
 */
package app.billing5

import android.util.Base64

internal object XorCipher {

    @JvmStatic
    internal fun decrypt(s: String, key: String): String {
        val sourceBytes = decodeBase64(s)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        return xorBytes(sourceBytes, keyBytes).toString(Charsets.UTF_8)
    }

    @JvmStatic
    internal fun encrypt(s: String, key: String): String {
        val sourceBytes = s.toByteArray(Charsets.UTF_8)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val xorBytes = xorBytes(sourceBytes, keyBytes)
        return encodeBase64(xorBytes)
    }

    private fun decodeBase64(encoded: String): ByteArray {
        return try {
            Base64.decode(encoded, Base64.DEFAULT)
        } catch (error: IllegalArgumentException) {
            // Invalid Base64 surfaces as a RuntimeException wrapping the IllegalArgumentException.
            throw RuntimeException(error)
        }
    }

    private fun encodeBase64(source: ByteArray): String {
        val encoded = Base64.encodeToString(source, Base64.DEFAULT)
        // DEFAULT inserts line breaks, so all whitespace is stripped to give a single-line result.
        return encoded.replace("\\s".toRegex(), "")
    }

    private fun xorBytes(source: ByteArray, key: ByteArray): ByteArray {
        val result = ByteArray(source.size)
        for (index in source.indices) {
            val sourceByte = source[index].toInt()
            // The key repeats: with a 3-byte key, byte 4 uses key byte 1; an empty key throws
            // ArithmeticException for any non-empty source.
            val keyByte = key[index % key.size].toInt()
            result[index] = (sourceByte xor keyByte).toByte()
        }
        return result
    }
}
