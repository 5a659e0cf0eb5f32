/*
 * Defines the contract and shared helpers for connection requests. These cover deriving the user
 * secret, the common body and the MFA branding map, reporting an invalid connection, and
 * two-decimal flooring. Implementers supply the connection, scope, body() and invoke.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.common.DapiExceptionHandler
import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.common.crypto.decrypt
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO.DapiAccount
import co.selnotix.connect.data.networking.sources.NetworkingSource
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

internal interface InternalDapiRequest {
    val connection: InternalDapiConnection
    operator fun invoke(onComplete: () -> Unit)
    fun body(): HashMap<String, Any?>
    val scope: CoroutineScope

    /**
     * This is recomputed on every access: the stored secret if it is non-empty, otherwise the
     * result of decrypting the connection.
     */
    val userSecret: String?
        get() = connection.userSecret.ifEmpty { decrypt(connection) }

    /**
     * The bank's logo, colours and short name are sent with the request body.
     */
    fun mfaBody(): HashMap<String, String?> {
        return HashMap<String, String?>().also {
            it["fullLogo"] = connection.fullLogo
            it["primaryColor"] = connection.primaryColor
            it["secondaryColor"] = connection.secondaryColor
            it["shortBankName"] = connection.bankShortName
        }
    }

    /**
     * Whichever callback is non-null receives the same error; onTransferFailure needs a non-null
     * account, or the !! throws. The failure is also pushed to the exception handler with a cause
     * built from the connection.
     */
    fun invalidRequestParameters(
        networkingSource: NetworkingSource,
        onFailure: ((DapiError) -> Unit)? = null,
        onTransferFailure: ((DapiAccount, DapiError) -> Unit)? = null,
        account: DapiAccount? = null,
    ) {
        val error = DapiError("INVALID_CONNECTION", "Invalid bank connection", "Invalid bank connection")
        onFailure?.invoke(error)
        onTransferFailure?.invoke(account!!, error)
        val connectionException = Throwable("Invalid bank connection", Throwable(ErrorProcessor.unableToDecrypt(connection)))
        DapiExceptionHandler.getInstance(networkingSource).push(connectionException)
    }

    companion object {
        /**
         * Dapi.appKey and Dapi.application must already be set, or the !! throws. sync is always
         * true, and extraBody is nested under one key rather than merged.
         */
        fun basicRequestBody(connection: InternalDapiConnection, userSecret: String, extraBody: Map<String, Any?>): HashMap<String, Any?> {
            return HashMap<String, Any?>().apply {
                put("userSecret", userSecret)
                put("tokenID", connection.tokenID)
                put("userID", connection.userID)
                put("appKey", Dapi.appKey!!)
                put("bundleID", Dapi.application!!.packageName)
                put("bankID", connection.bankID)
                put("sync", true)
                put("UserExtraBody", extraBody)
            }
        }
    }

    /**
     * Formats with a US locale so the decimal separator is "." and the string parses back. FLOOR
     * rounds toward negative infinity, so 3.999 becomes 3.99 and -1.234 becomes -1.24.
     */
    fun Double.roundOffDecimal(): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.FLOOR
        return df.format(this).toDouble()
    }
}
