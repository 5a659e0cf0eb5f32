/*
 * Gives thin wrappers over two crypto paths: Android Keystore encryption through
 * KeyStoreEncryptionUtils, and AES through AESCryptoUtil. For AES, the key and the IV both come
 * from prefixes of one string, so the key must have at least 32 characters, or substring throws.
 * This code does not catch that exception.
 */
package co.selnotix.connect.utils.crypto

import android.content.Context

import co.selnotix.connect.common.crypto.KeyStoreEncryptionUtils

internal fun Context.keyStoreEncrypt(token: String): String? =
    KeyStoreEncryptionUtils.encrypt(this, token)


internal fun Context.keyStoreDecrypt(token: String): String? =
    KeyStoreEncryptionUtils.decrypt(this, token)


internal fun aesEncrypt(key: String, userSecret: String): String {
    // Sets the SecretKey for encryption
    AESCryptoUtil.setSecretKey(key.substring(0, 32))
    // Sets the IV
    AESCryptoUtil.setIV(key.substring(0, 16))
    // Encrypts the userSecret with AES
    return AESCryptoUtil.encrypt(userSecret)
}


/**
 * Decryption works only with the same key string given to aesEncrypt, since both the key and the
 * IV are derived from it.
 */
internal fun aesDecrypt(key: String, encUserSecret: String): String {
    // Sets the SecretKey for decryption
    AESCryptoUtil.setSecretKey(key.substring(0, 32))
    // Sets the IV
    AESCryptoUtil.setIV(key.substring(0, 16))
    // Decrypts the encrypted userSecret with AES
    return AESCryptoUtil.decrypt(encUserSecret)
}
