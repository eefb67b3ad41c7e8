/*
 * Implements CryptoProvider with the platform JCA. It makes random AES keys, decrypts Base64 AES
 * ciphertext with such a key, and RSA-encrypts bytes under a Base64 public key. Keys cross the
 * interface as Base64 strings inside CryptoProvider.Key, so a key from generateKey can go straight
 * into decrypt.
 */
package crypto

import android.util.Base64
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

internal class DefaultCryptoProvider : CryptoProvider {

    override fun generateKey(): CryptoProvider.Key {
        val keyGen: KeyGenerator = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM)
        keyGen.init(KEY_SIZE)
        val secretKey = keyGen.generateKey()
        // A 128-bit key is 16 bytes, which NO_WRAP Base64 turns into 24 characters ending in two
        // padding signs.
        val encodedBase64 = Base64.encodeToString(secretKey.encoded, Base64.NO_WRAP)
        return CryptoProvider.Key(encodedBase64)
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun decrypt(key: CryptoProvider.Key, data: ByteArray): String {
        val decodedKey = Base64.decode(key.key, Base64.DEFAULT)
        // data holds Base64 text, not raw ciphertext, and DEFAULT decoding also accepts NO_WRAP
        // input.
        val decodedBase64 = Base64.decode(data, Base64.DEFAULT)

        val originalKey = SecretKeySpec(decodedKey, 0, decodedKey.size, ENCRYPTION_ALGORITHM)
        // The transformation names only AES, so mode and padding come from the provider's defaults
        // and must match how the ciphertext was made.
        val cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, originalKey)
        val decryptedData = cipher.doFinal(decodedBase64)

        return decryptedData.toString(Charsets.UTF_8)
    }

    override fun encrypt(publicKey: String, data: ByteArray): String {
        val decodedKey = Base64.decode(publicKey, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(decodedKey)
        val keyFactory = KeyFactory.getInstance(ENCRYPTION_ASYMMETRIC_ALGORITHM)
        val originalKey = keyFactory.generatePublic(keySpec)
        // PKCS#1 padding caps the input at the key's byte length minus 11, for example 245 bytes
        // for a 2048-bit key; longer data makes doFinal throw IllegalBlockSizeException.
        val cipher = Cipher.getInstance(ENCRYPTION_ASYMMETRIC_ALGORITHM_WITH_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, originalKey)

        val encryptedData = cipher.doFinal(data)
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP)
    }

    private companion object {
        const val KEY_SIZE = 128
        const val ENCRYPTION_ALGORITHM = "AES"
        const val ENCRYPTION_ASYMMETRIC_ALGORITHM = "RSA"
        const val ENCRYPTION_ASYMMETRIC_ALGORITHM_WITH_PADDING = "RSA/ECB/PKCS1Padding"
    }
}
