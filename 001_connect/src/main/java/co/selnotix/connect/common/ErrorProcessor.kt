/*
 * Turns failures from HTTP error responses, in-app response errors, I/O failures and other
 * exceptions into DapiError objects. Each one carries a type, an English message, a message in the
 * current locale and a title, and server errors can add an operation ID and cool-down period. Text
 * comes from Dapi.injector's locale string lookup, and every DapiError builder ends in
 * collectError, which fills null texts with defaults, logs the result and returns it. Most
 * builders dereference Dapi.injector with !!, so it must be set first; generalError and
 * collectError use safe calls instead. It also holds fixed developer-facing message strings.
 */
package co.selnotix.connect.common

import android.util.Log
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiBeneficiaryCoolDownPeriod
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Locale
import org.json.JSONObject
import retrofit2.HttpException

object ErrorProcessor {

    // Developer Errors
    const val ACCOUNT_SELECTION_TRANSFER_CONFLICT =
        "Cannot use account selection while operating transfer"
    const val ENCRYPTION_FAILED = "Encryption failed, operation aborted."
    const val INVALID_CLIENT_USER_ID = "DapiError: Dapi#clientUserID must NOT be null"
    const val INVALID_APPLICATION_OBJ = "DapiError: Missing application object"
    const val INVALID_START_PARAMETERS = "Missing appKey or application object"
    const val DAPI_NOT_STARTED = "DapiError: Dapi.start() must be called"
    const val DAPI_ALREADY_STARTED = "DapiError: Dapi.start() must be called only once"
    const val INVALID_DATE = "Invalid date"

    const val BENEFICIARY_MISSING = "Missing beneficiary"
    const val CONNECT_NOT_ACTIVE = "Connect component is not active"
    const val MFA_NOT_ACTIVE = "Connect component is not active"
    const val CONNECTIONS_DATABASE_ERROR = "Connections Database Error"
    const val APP_CONFIG_DATABASE_ERROR = "AppConfig Database Error"
    const val INVALID_BANK_CONNECTION = "Invalid bank connection"

    /**
     * These helpers only build message text from the argument's toString; they create no DapiError
     * and skip collectError.
     */
    fun notFound(connection: DapiConnection) = "DapiConnection object $connection not found"

    fun unableToDecrypt(connection: InternalDapiConnection) =
        "NULL userSecret, unable to decrypt connection $connection"

    fun invalidJsonRepresentation(exception: Exception) =
        "Invalid JSON representation of DapiConnection, Exception: $exception"

    // Process server error
    fun serverError(error: HttpException): DapiError {
        // The body is read into a string once here and reused below. When the response or its body
        // is missing, this is null.
        val errorBody = error.response()?.errorBody()?.string()
        Log.e("DapiError", errorBody.toString())

        return try {
            // A null body becomes the text "null", which is not a JSON object, so parsing throws
            // and the catch below returns the unknown error instead.
            val jsonObject = JSONObject(errorBody.toString())

            val type = getErrorType(jsonObject)
            val operationID = getResponseOperationID(jsonObject)
            val beneficiaryCoolDownPeriod = getBeneficiaryCoolDownPeriod(jsonObject)
            val title = getErrorTitle(type)
            val originalMessage = if (jsonObject.has("msg")) jsonObject.getString("msg") else null
            // Both messages go through the same branch of getErrorMessage. For example, type
            // "INVALID_CREDENTIALS" gives the resource text in both locales and ignores "msg". An
            // unmatched type "FOO" with msg "Bad" gives "Bad" for both, with the default title.
            val localizedMessage =
                getErrorMessage(originalMessage, type, Dapi.injector!!.locale())
            val enMessage =
                getErrorMessage(originalMessage, type, Locale("en"))

            val resultError = DapiError(
                type, enMessage, localizedMessage, operationID, title, beneficiaryCoolDownPeriod
            )
            collectError(resultError)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in parsing or lookup lands here, including a malformed coolDownPeriod.
            // unknownError has already passed through collectError, so this second pass finds
            // nothing null and only logs it again.
            collectError(unknownError())
        }
    }

    // Process response error
    fun responseError(type: String?, message: String?, operationID: String?): DapiError {
        Log.e("DapiError", message.toString())
        // The fallback type only steers message lookup: a null type gives the unknown-error
        // resource text and drops the given message.
        val errorType = type ?: "UNKNOWN_ERROR"
        val localizedMessage =
            getErrorMessage(message, errorType, Dapi.injector!!.locale())
        val enMessage = getErrorMessage(
            message,
            errorType,
            Locale("en")
        )
        // Title and stored type use the raw type. A null type therefore gets the default title,
        // and the DapiError keeps a null type.
        val title = getErrorTitle(type)
        val result = DapiError(type, enMessage, localizedMessage, operationID, title = title)
        return collectError(result)
    }

    // Process I/O error
    fun ioError(error: IOException): DapiError {
        Log.e("DapiError", error.message.toString())

        val localizedMessage = Dapi.injector!!.getLocaleStringResource(
            Dapi.injector!!.locale(),
            R.string.co_selnotix_custom_error_no_internet_connection
        )
        val enMessage = Dapi.injector!!.getLocaleStringResource(
            Locale("en"),
            R.string.co_selnotix_custom_error_no_internet_connection
        )
        val title = Dapi.injector!!.getLocaleStringResource(
            Dapi.injector!!.locale(),
            R.string.co_selnotix_error_title_no_internet_connection
        )
        return collectError(
            DapiError(
                "NO_INTERNET_CONNECTION",
                enMessage,
                localizedMessage,
                title = title
            )
        )
    }

    // Process other error
    fun generalError(error: Exception): DapiError {
        val localizedMessage = error.localizedMessage
        val message = error.message
        // Safe calls here mean the title stays null when Dapi.injector is unset, and
        // collectError's safe calls cannot fill it either.
        val title = Dapi.injector?.getLocaleStringResource(
            Dapi.injector?.locale(),
            R.string.co_selnotix_error_title_default
        )
        return collectError(
            DapiError(
                "UNKNOWN_ERROR",
                message,
                localizedMessage,
                title = title
            )
        )
    }

    /**
     * Built only from resource strings, so its result does not depend on any input. serverError
     * uses it as the fallback.
     */
    fun unknownError(): DapiError {
        val localizedMessage = Dapi.injector!!.getLocaleStringResource(
            Dapi.injector!!.locale(),
            R.string.co_selnotix_custom_error_something_went_wrong
        )
        val enMessage = Dapi.injector!!.getLocaleStringResource(
            Locale("en"),
            R.string.co_selnotix_custom_error_something_went_wrong
        )
        val title = Dapi.injector!!.getLocaleStringResource(
            Dapi.injector!!.locale(),
            R.string.co_selnotix_error_title_default
        )
        return collectError(
            DapiError(
                "UNKNOWN_ERROR",
                enMessage,
                localizedMessage,
                title = title
            )
        )
    }

    /**
     * Same shape as unknownError but with type INVALID_RESPONSE and its own message resource.
     */
    fun invalidResponseError(): DapiError {
        val localizedMessage = Dapi.injector!!.getLocaleStringResource(
            Dapi.injector!!.locale(),
            R.string.co_selnotix_custom_error_invalid_server_response
        )
        val enMessage = Dapi.injector!!.getLocaleStringResource(
            Locale("en"),
            R.string.co_selnotix_custom_error_invalid_server_response
        )
        val title = Dapi.injector!!.getLocaleStringResource(
            Dapi.injector!!.locale(),
            R.string.co_selnotix_error_title_default
        )
        return collectError(
            DapiError(
                "INVALID_RESPONSE",
                enMessage,
                localizedMessage,
                title = title
            )
        )
    }

    // Known error types map to a localized message; other types fall back to the server message
    private fun getErrorMessage(originalMessage: String?, type: String, locale: Locale): String {
        // The caller passes the device locale and then Locale("en"), so the English and localized
        // texts always come from the same branch. Only the else branch uses the server message,
        // falling back to the generic "something went wrong" text in the given locale.
        return when (type) {
            "TEMPORARILY_UNAVAILABLE" -> Dapi.injector!!.getLocaleStringResource(
                locale,
                R.string.co_selnotix_error_message_temporary_unavailable
            )
            "INVALID_CREDENTIALS" -> Dapi.injector!!.getLocaleStringResource(
                locale,
                R.string.co_selnotix_error_message_invalid_credentials
            )
            "UNABLE_TO_CONNECT_TO_BANK" -> Dapi.injector!!.getLocaleStringResource(
                locale,
                R.string.co_selnotix_error_message_unable_to_connect_to_bank
            )
            "ACCOUNT_LOCKED" -> Dapi.injector!!.getLocaleStringResource(
                locale,
                R.string.co_selnotix_error_message_account_locked
            )
            "USER_ALREADY_LOGGED_IN" -> Dapi.injector!!.getLocaleStringResource(
                locale,
                R.string.co_selnotix_error_message_user_already_logged_in
            )
            "UNKNOWN_ERROR" -> Dapi.injector!!.getLocaleStringResource(
                locale,
                R.string.co_selnotix_error_message_unknown_error
            )
            else -> originalMessage
                ?: Dapi.injector!!.getLocaleStringResource(
                    locale,
                    R.string.co_selnotix_custom_error_something_went_wrong
                )
        }
    }

    /**
     * Returns null when the field is absent. Otherwise the field's JSON text is re-parsed with
     * Gson into the DTO, and malformed content throws to serverError's catch.
     */
    private fun getBeneficiaryCoolDownPeriod(jsonObject: JSONObject): DapiBeneficiaryCoolDownPeriod? {
        var beneficiaryCoolDownPeriod: DapiBeneficiaryCoolDownPeriod? = null
        if (jsonObject.has("coolDownPeriod")) {
            val payloadString = jsonObject.get("coolDownPeriod").toString()
            val gson = Gson()
            val payloadType = object : TypeToken<DapiBeneficiaryCoolDownPeriod>() {}.type
            beneficiaryCoolDownPeriod =
                gson.fromJson<Any>(payloadString, payloadType) as DapiBeneficiaryCoolDownPeriod
        }
        return beneficiaryCoolDownPeriod
    }

    /**
     * Absent field gives null, so DapiError gets no operation ID.
     */
    private fun getResponseOperationID(jsonObject: JSONObject): String? {
        return if (jsonObject.has("operationID")) jsonObject.getString("operationID") else null
    }

    /**
     * A body without "type" is treated as UNKNOWN_ERROR, which selects the unknown-error message
     * resource.
     */
    private fun getErrorType(jsonObject: JSONObject): String {
        return if (jsonObject.has("type")) jsonObject.getString("type") else "UNKNOWN_ERROR"
    }

    /**
     * Titles always use the device locale; there is no English title. Several types share one
     * title: both transfer-limit types share one, and the user, monthly, transaction and daily
     * limit types share another. Any other type, including null, gets the default title.
     */
    private fun getErrorTitle(type: String?): String? {
        return when (type) {
            // Transfer Errors
            "AMOUNT_BELOW_TRANSFER_LIMIT" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_transfer_limit
                )
            }
            "AMOUNT_ABOVE_TRANSFER_LIMIT" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_transfer_limit
                )
            }
            "TEMPORARILY_UNAVAILABLE" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_temporarily_unavailable
                )
            }
            "INVALID_CREDENTIALS" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_invalid_credentials
                )
            }
            "TRANSFER_CONFIRMATION_FAILED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_transfer_not_confirmed
                )
            }
            "INACTIVE_ACCOUNT" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_inactive_account
                )
            }
            "REJECTED_TRANSFER" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_transfer_rejected
                )
            }
            "INSUFFICIENT_FUNDS" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_insufficient_fund
                )
            }
            "USER_LIMIT_EXCEEDED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_limit_exceeded
                )
            }
            "MONTHLY_LIMIT_EXCEEDED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_limit_exceeded
                )
            }
            "TRANSACTION_LIMIT_EXCEEDED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_limit_exceeded
                )
            }
            "DAILY_LIMIT_EXCEEDED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_limit_exceeded
                )
            }
            "DUPLICATE_TRANSFER" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_duplicate_transfer
                )
            }
            "UNABLE_TO_CONNECT_TO_BANK" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_unable_to_connect_to_bank
                )
            }
            "ACCOUNT_LOCKED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_account_locked
                )
            }
            "INVALID_MFA" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_invalid_mfa
                )
            }
            "BENEFICIARY_NOT_ACTIVATED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_beneficiary_not_activated
                )
            }
            "INSUFFICIENT_BALANCE" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_insufficient_balance
                )
            }
            "ACCOUNT_FEATURE_LOCKED" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_feature_locked
                )
            }
            "USER_ALREADY_LOGGED_IN" -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_you_already_logged_in
                )
            }
            else -> {
                Dapi.injector!!.getLocaleStringResource(
                    Dapi.injector!!.locale(),
                    R.string.co_selnotix_error_title_default
                )
            }
        }
    }

    /**
     * Logs the whole object through its toString, under the same tag as the raw logs above.
     */
    private fun logDapiError(error: DapiError) {
        Log.e("DapiError", error.toString())
    }

    /**
     * Mutates and returns the same instance, so callers get the object with defaults applied.
     */
    private fun collectError(error: DapiError): DapiError {
        // Should not send a null error message, this is just an extra step just in case.
        if (error.message == null) error.message = Dapi.injector?.getLocaleStringResource(
            Dapi.injector?.locale(),
            R.string.co_selnotix_custom_error_something_went_wrong
        )
        // Both message fields are checked separately, so a null English message is filled even
        // when the localized one is present.
        if (error.localizedMessage == null) error.localizedMessage = Dapi.injector?.getLocaleStringResource(
            Dapi.injector?.locale(),
            R.string.co_selnotix_custom_error_something_went_wrong
        )
        // For this type the localized message is always replaced with the generic text, even when
        // one was set. The English message is left as it was.
        if (error.type == "UNSUPPORTED_BENEFICIARY")
            error.localizedMessage = Dapi.injector?.getLocaleStringResource(
                Dapi.injector?.locale(),
                R.string.co_selnotix_custom_error_something_went_wrong
            )
        // The title is filled last, so errors built without a title get the default.
        if (error.title == null) error.title = Dapi.injector?.getLocaleStringResource(
            Dapi.injector?.locale(),
            R.string.co_selnotix_error_title_default
        )

        // Logging happens after defaults are applied, so the log shows the final texts.
        logDapiError(error)
        return error
    }

}
