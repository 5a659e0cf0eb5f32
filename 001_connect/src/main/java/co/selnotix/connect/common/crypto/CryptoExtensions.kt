/*
 * Protects a per-user secret in two layers, first an Android keystore key and then AES under the
 * computed connection key, and stores it in shared preferences under the user ID. Decryption reads
 * the value back and removes the layers in reverse order, so both directions must compute the key
 * from the same four connection fields.
 */
package co.selnotix.connect.common.crypto

import android.content.Context
import android.util.Log
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.InternalDapiConnection

fun keyStoreEncrypt(context: Context, token: String): String? {
    return KeyStoreEncryptionUtils.encrypt(context, token)
}

fun keyStoreDecrypt(context: Context, token: String): String? {
    return KeyStoreEncryptionUtils.decrypt(context, token)
}

/**
 * The key text must be at least 32 characters: its first 32 form the AES key and its first 16 the
 * IV. Both are set just before use because AESCryptoUtil keeps them as shared state.
 */
fun aesEncrypt(key: String, userSecret: String): String {
    AESCryptoUtil.setSecretKey(key.substring(0, 32))
    AESCryptoUtil.setIV(key.substring(0, 16))
    return AESCryptoUtil.encrypt(userSecret)
}

fun aesDecrypt(key: String, encUserSecret: String): String {
    AESCryptoUtil.setSecretKey(key.substring(0, 32))
    AESCryptoUtil.setIV(key.substring(0, 16))
    return AESCryptoUtil.decrypt(encUserSecret)
}

fun decrypt(connection: InternalDapiConnection): String? {
    return try {
        val userSecret = getMatchedUserSecret(connection.userID)
        val key = ComputedKeyGenerator.generateKeyUsing(
            connection.accessCode,
            connection.userID,
            connection.bankID,
            connection.connectionID
        )
        // A missing stored secret or key throws here, and like any other failure in this block it
        // yields null.
        val aesUserSecret = aesDecrypt(key!!, userSecret!!)
        keyStoreDecrypt(Dapi.application!!, aesUserSecret)
    } catch (e: Exception) {
        null
    }
}

fun encrypt(userSecret: String, connection: InternalDapiConnection): Boolean {
    val encUserSecret = keyStoreEncrypt(Dapi.application!!, userSecret)
    val key = ComputedKeyGenerator.generateKeyUsing(
        connection.accessCode, connection.userID, connection.bankID, connection.connectionID
    )
    return if (key != null && encUserSecret != null) {
        val finalEncUserSecret = aesEncrypt(key, encUserSecret)
        // Overwrites any secret stored earlier for the same user ID.
        storeUserSecret(finalEncUserSecret, connection)
        true
    } else {
        Log.e("DapiError", "Encryption failed, operation aborted.")
        false
    }
}

private fun storeUserSecret(userSecret: String, connection: InternalDapiConnection) {
    val editor = Dapi.injector!!.mainSharedPreferences.edit()
    editor.putString(connection.userID, userSecret)
    editor.apply()
}

fun getMatchedUserSecret(userID: String): String? {
    return Dapi.injector!!.mainSharedPreferences.getString(userID, null)
}
