package crypto

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface CryptoProvider {

    /** Encrypts data using Base64.NO_WRAP flag */
    fun encrypt(publicKey: String, data: ByteArray): String

    /** Decrypts data using Base64.DEFAULT flag */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(key: Key, data: ByteArray): String

    /** Generates a 128-bit AES key encoded using Base64.NO_WRAP flag */
    fun generateKey(): Key

    data class Key(val key: String)
}
