/*
 * Decodes a Base64 string, XORs the bytes with a repeating key, and builds a String from the
 * result using the platform default charset.
 */
package app.attribution2

import android.util.Base64
import kotlin.experimental.xor

internal object XorBase64Decoder {

    fun decodeWithKey(s: String, key: String): String {
        val encoded = decodeBase64(s)
        val keyBytes = key.toByteArray()
        val decodedBytes = xor(encoded, keyBytes)

        return String(decodedBytes)
    }

    private fun xor(data: ByteArray, key: ByteArray): ByteArray {
        val resultBytes = ByteArray(data.size)

        for (index in data.indices) {
            // The key repeats. With a 5-byte key, data byte 7 uses key byte 2 (7 % 5). An empty
            // key makes index % 0 throw ArithmeticException.
            resultBytes[index] = (data[index] xor key[index % key.size])
        }

        return resultBytes
    }

    private fun decodeBase64(encoded: String): ByteArray {
        try {
            return Base64.decode(encoded, Base64.DEFAULT)
        } catch (ex: IllegalStateException) {
            throw RuntimeException(ex)
        }
    }

}
