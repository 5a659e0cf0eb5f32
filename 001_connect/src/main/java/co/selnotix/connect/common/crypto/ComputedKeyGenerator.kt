/*
 * Builds a key string from fixed-length prefixes of four connection fields, then returns that
 * string AES-encrypted with its own leading characters as key and IV. It returns null if
 * encryption fails, and the same inputs always yield the same result.
 */
package co.selnotix.connect.common.crypto

import android.util.Log

object ComputedKeyGenerator {

    fun generateKeyUsing(
        accessCode: String,
        userID: String,
        bankID: String,
        connectionID: String
    ): String? {
        val subAccessCode = if (accessCode.length > 5) accessCode.substring(0, 5) else null
        val subuserID = if (userID.length > 10) userID.substring(0, 10) else null
        val subBankID = if (bankID.length > 3) bankID.substring(0, 3) else null
        val subConnectionID = if (connectionID.length > 15) connectionID.substring(0, 15) else null

        // The prefixes join to 5+10+3+15 = 33 characters, enough for the 32-character slice below.
        // A shorter key makes substring throw, and the catch turns that into null.
        val key = "$subAccessCode$subuserID$subBankID$subConnectionID"

        // The combined key is encrypted with its own prefixes as AES key and IV
        return try {
            AESCryptoUtil.setSecretKey(key.substring(0, 32))
            AESCryptoUtil.setIV(key.substring(0, 16))
            AESCryptoUtil.encrypt(key)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("DapiError", "Encryption failed, operation aborted.")
            null
        }
    }
}
