/*
 * Holds one AES key and IV in shared object state and uses them to convert between UTF-8 text and
 * Base64 with AES/CBC/PKCS7. Both values must be set before encrypt or decrypt, and those two
 * methods always use whatever was set last.
 */
package co.selnotix.connect.common.crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESCryptoUtil {
    /**
     * Holds the UTF-8 bytes of the key text, so 32 ASCII characters give AES-256. A byte length
     * other than 16, 24 or 32 makes cipher init throw.
     */
    private var secretKey: ByteArray? = null
    private var iv: String? = null

    fun setSecretKey(secretKey: String) {
        this.secretKey = secretKey.toByteArray(Charsets.UTF_8)
    }

    fun setIV(iv: String) {
        this.iv = iv
    }

    @Throws(Exception::class)
    fun encrypt(message: String): String {
        val srcBuff = message.toByteArray(Charsets.UTF_8)
        val skeySpec = SecretKeySpec(secretKey, "AES")
        // The IV text must encode to exactly 16 bytes, and if it was never set this line throws.
        val ivSpec = IvParameterSpec(iv!!.toByteArray(Charsets.UTF_8))
        val ecipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        ecipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
        val dstBuff = ecipher.doFinal(srcBuff)
        return Base64.encodeToString(dstBuff, Base64.DEFAULT)
    }

    @Throws(Exception::class)
    fun decrypt(encrypted: String): String {
        val skeySpec = SecretKeySpec(secretKey, "AES")
        val ecipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val ivSpec = IvParameterSpec(iv!!.toByteArray(Charsets.UTF_8))
        ecipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
        val raw = Base64.decode(encrypted, Base64.DEFAULT)
        val originalBytes = ecipher.doFinal(raw)
        return String(originalBytes, Charsets.UTF_8)
    }
}
