/*
 * Builds a key string from fixed-length prefixes of four identifiers, then encrypts that string
 * with itself: its first 32 characters become the AES key and its first 16 the IV.
 */
package co.selnotix.connect.utils.crypto

import android.util.Log

internal object ComputedKeyGenerator {
    fun generateKeyUsing(
        accessCode: String,
        userID: String,
        bankID: String,
        connectionID: String
    ): String? {
        var subAccessCode: String? = null
        // A part is cut to its prefix only when it is strictly longer than the prefix length; a
        // 5-character accessCode is not cut.
        if(accessCode.length > 5)
            subAccessCode = accessCode.substring(0, 5)
        var subuserID: String? = null
        if(userID.length > 10)
            subuserID = userID.substring(0, 10)
        var subBankID: String? = null
        if( bankID.length > 3)
            subBankID = bankID.substring(0, 3)
        var subConnectionID: String? = null
        if(connectionID.length > 15)
            subConnectionID = connectionID.substring(0, 15)
        // With the longest prefixes the key has 5 + 10 + 3 + 15 = 33 characters, so substring(0,
        // 32) succeeds.
        val key = StringBuilder()
                .append(subAccessCode)
                .append(subuserID)
                .append(subBankID)
                .append(subConnectionID)

            .toString()
        // A key shorter than 32 characters makes substring throw; the catch logs the exception and
        // returns null, the same as for a cipher failure.
        return try {
            AESCryptoUtil.setSecretKey(key.substring(0, 32))
            // Sets the IV
            AESCryptoUtil.setIV(key.substring(0, 16))
            // Encrypts the key with AES
            AESCryptoUtil.encrypt(key)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("DapiError", "Encryption failed, operation aborted.")
            null
        }
    }
}
