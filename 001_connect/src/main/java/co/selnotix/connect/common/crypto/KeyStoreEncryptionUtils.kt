/*
 * Encrypts and decrypts text with a key held in the Android keystore, obtained from
 * KeyStoreEncryptionKeyGenerator through one method on API 23 and later and through another, which
 * also takes the context, on older versions. Each read of the keyStore property fetches and loads
 * a new instance and yields null if getInstance fails. clear deletes the entry under the fixed
 * alias.
 */
package co.selnotix.connect.common.crypto

import android.content.Context
import android.os.Build
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

object KeyStoreEncryptionUtils {

    private val keyStore: KeyStore?
        get() {
            var keyStore: KeyStore? = null
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
            } catch (ignored: KeyStoreException) {
            } catch (ignored: CertificateException) {
            } catch (ignored: NoSuchAlgorithmException) {
            } catch (ignored: IOException) {
            }
            return keyStore
        }

    /**
     * Returns null when no security key is available, but a null keystore throws inside
     * getSecurityKey instead.
     */
    fun encrypt(context: Context, token: String?): String? {
        return this.getSecurityKey(context)?.encrypt(token)
    }

    fun decrypt(context: Context, token: String?): String? {
        return this.getSecurityKey(context)?.decrypt(token)
    }

    private fun getSecurityKey(context: Context): KeyStoreSecurityKey? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyStoreEncryptionKeyGenerator.generateSecretKey(this.keyStore!!)
        } else {
            KeyStoreEncryptionKeyGenerator.generateKeyPairPreM(context, keyStore!!)
        }
    }

    fun clear() {
        val ks = this.keyStore
        try {
            // A null keystore throws NullPointerException here, which the KeyStoreException catch
            // does not cover.
            if (ks!!.containsAlias("DAPI_ALIAS")) {
                ks.deleteEntry("DAPI_ALIAS")
            }
        } catch (ignored: KeyStoreException) {
        }
    }
}
