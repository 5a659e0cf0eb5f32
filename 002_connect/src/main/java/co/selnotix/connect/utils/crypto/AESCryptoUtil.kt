/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using a key and an IV
 * held as shared state in this object. setSecretKey and setIV must both be called before encrypt
 * or decrypt, and each call uses whatever values were set last. The key's bytes must number 16, 24
 * or 32, or cipher init throws InvalidKeyException. The IV's bytes must number 16. Ciphertext
 * travels as Base64 text.
 */
package co.selnotix.connect.utils.crypto

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object AESCryptoUtil {
    private var secretKey: ByteArray? = null
    private var iv: String? = null

    fun setSecretKey(secretKey: String) {
        this.secretKey = secretKey.toByteArray()
    }

    fun setIV(iv: String) {
        this.iv = iv
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        InvalidKeyException::class,
        UnsupportedEncodingException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * Without a prior setIV, the non-null assertion throws; without setSecretKey, building
     * SecretKeySpec from a null array throws.
     */
    fun encrypt(message: String): String {
        val srcBuff: ByteArray = message.toByteArray()
        val skeySpec = SecretKeySpec(secretKey, "AES")
        val ivSpec = IvParameterSpec(iv!!.toByteArray())
        val ecipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        ecipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
        val dstBuff: ByteArray = ecipher.doFinal(srcBuff)
        // Base64.DEFAULT inserts line breaks into long output; decrypt() decodes with the same
        // flag, so the two round-trip.
        return Base64.encodeToString(dstBuff, Base64.DEFAULT)
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidAlgorithmParameterException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    fun decrypt(encrypted: String): String {
        val skeySpec = SecretKeySpec(secretKey, "AES")
        val ecipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val ivSpec = IvParameterSpec(iv!!.toByteArray())
        ecipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
        val dstBuff =
            ecipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
        // Decodes the plaintext bytes as UTF-8, the same charset toByteArray used in encrypt().
        return String(dstBuff)
    }
}
