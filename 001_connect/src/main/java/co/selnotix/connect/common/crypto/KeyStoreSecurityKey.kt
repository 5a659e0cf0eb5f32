package co.selnotix.connect.common.crypto

import android.util.Base64

import java.security.Key
import java.security.KeyPair

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * A key kept in the Android key store: an AES key (API 23 and up) or an RSA key pair (older).
 * Text is encrypted to Base64; for AES the random IV goes in front of the cipher text.
 */
class KeyStoreSecurityKey private constructor(private val secretKey: Key?, private val keyPair: KeyPair?) {

    constructor(secretKey: Key) : this(secretKey, null)

    constructor(keyPair: KeyPair) : this(null, keyPair)

    fun encrypt(token: String?): String? {
        token ?: return null
        return try {
            if (secretKey != null) {
                val cipher = Cipher.getInstance(AES_TRANSFORMATION)
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                Base64.encodeToString(cipher.iv + cipher.doFinal(token.toByteArray()), Base64.NO_WRAP)
            } else {
                val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
                cipher.init(Cipher.ENCRYPT_MODE, keyPair!!.public)
                Base64.encodeToString(cipher.doFinal(token.toByteArray()), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            null
        }
    }

    fun decrypt(token: String?): String? {
        token ?: return null
        return try {
            val bytes = Base64.decode(token, Base64.NO_WRAP)
            if (secretKey != null) {
                val cipher = Cipher.getInstance(AES_TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(GCM_TAG_BITS, bytes, 0, GCM_IV_BYTES))
                String(cipher.doFinal(bytes, GCM_IV_BYTES, bytes.size - GCM_IV_BYTES))
            } else {
                val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, keyPair!!.private)
                String(cipher.doFinal(bytes))
            }
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        const val AES_TRANSFORMATION = "AES/GCM/NoPadding"
        const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        const val GCM_IV_BYTES = 12
        const val GCM_TAG_BITS = 128
    }
}
