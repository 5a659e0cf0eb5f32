/*
 * Turns failures from network calls into DapiError values that carry a type, a user-facing message
 * and a title. serverError parses the JSON error body of an HTTP failure. It reads the type,
 * message, operation ID and optional cool-down period through the private getters, picks a
 * localized title from the type, and passes the result to collectError, which fills gaps and logs
 * it. ioError, generalError and unknownError build fixed errors for connection failures, other
 * exceptions and unparseable responses. The methods that read Dapi.application or Dapi.injector
 * need them set first, or the !! operators throw.
 */
package co.selnotix.connect.utils

import android.util.Log
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.DapiBeneficiaryCoolDownPeriod
import co.selnotix.connect.data.models.DapiError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Locale
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Keeps no state of its own, so each call reads the Dapi globals afresh and calls can happen in
 * any order.
 */
internal object ErrorProcessor {

    /**
     * Every outcome, parsed or not, is returned as a DapiError and never thrown, because any
     * exception during parsing falls back to unknownError.
     */
    fun serverError(error: HttpException): DapiError {
        // A missing response or error body leaves this null rather than failing here.
        val errorJsonString = error.response()?.errorBody()?.string()
        Log.e("DapiError", errorJsonString.toString())
        return try {
            // A null body becomes the text "null", which is not a JSON object, so the constructor
            // throws and the catch returns the generic error; any other non-JSON body fails the
            // same way.
            val jsonObject = JSONObject(errorJsonString.toString())
            val errorType = getErrorType(jsonObject)
            val operationID = getResponseOperationID(jsonObject)
            val coolDownPeriod = getBeneficiaryCoolDownPeriod(jsonObject)
            // The title depends only on the type, so a body with type "DAILY_LIMIT_EXCEEDED" gets
            // the LimitExceeded title whatever its message says.
            val title = getErrorTitle(errorType)
            val msg = getErrorMessage(jsonObject)

            // Arguments are positional, so their order must match the DapiError constructor: type,
            // message, operation ID, title, then cool-down period.
            val resultError = DapiError(errorType, msg, operationID, title, coolDownPeriod)
            collectError(resultError)
        } catch (e: Exception) {
            e.printStackTrace()
            // Also catches failures from Gson inside getBeneficiaryCoolDownPeriod, and the
            // fallback still goes through collectError so it is logged.
            collectError(unknownError())
        }
    }
    /**
     * Uses fixed English text rather than string resources and skips collectError, so the result
     * has no operation ID and is logged only as the raw exception message.
     */
    fun ioError(error: IOException): DapiError {
        Log.e("DapiError", error.message.toString())
        return DapiError("NO_INTERNET_CONNECTION", "Couldn't reach server. Check your internet connection.", title = "No internet connection")
    }
    /**
     * The message is the exception's own message and may be null; because collectError is not
     * called here, a null message is not replaced.
     */
    fun generalError(error: Exception): DapiError {
        Log.e("DapiError", error.message.toString())
        return DapiError("UNKNOWN_ERROR", error.message, title = Dapi.application!!.getString(R.string.Error))
    }
    /**
     * Serves as the fallback when an HTTP error body cannot be parsed.
     */
    fun unknownError(): DapiError {
        return DapiError("UNKNOWN_ERROR", Dapi.application!!.getString(R.string.SomethingWentWrong), title = Dapi.application!!.getString(R.string.Error))
    }
    // Known English server messages are replaced by their localized counterparts
    private fun getErrorMessage(jsonObject: JSONObject): String {
        // Each branch re-reads "msg" and compares it with the English text of one string resource;
        // the first equal branch wins and returns that same resource in the app's current locale,
        // so a match on the English IncorrectParams text yields the localized IncorrectParams
        // string.
        return if (jsonObject.has("msg")){
            when {
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.IncorrectParams) -> {
                    Dapi.application!!.getString(R.string.IncorrectParams)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.RequiredParamsAreMissing) -> {
                    Dapi.application!!.getString(R.string.RequiredParamsAreMissing)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.SomethingHappened) -> {
                    Dapi.application!!.getString(R.string.SomethingHappened)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.BankUnableToProcessRequest) -> {
                    Dapi.application!!.getString(R.string.BankUnableToProcessRequest)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.WrongCredentials) -> {
                    Dapi.application!!.getString(R.string.WrongCredentials)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.UserAlreadyLoggedIn) -> {
                    Dapi.application!!.getString(R.string.UserAlreadyLoggedIn)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.InvalidAccountID) -> {
                    Dapi.application!!.getString(R.string.InvalidAccountID)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.DateRangeExceeded) -> {
                    Dapi.application!!.getString(R.string.DateRangeExceeded)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.BeneficiaryAlreadyExists) -> {
                    Dapi.application!!.getString(R.string.BeneficiaryAlreadyExists)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.BeneficiaryNameAlreadyTaken) -> {
                    Dapi.application!!.getString(R.string.BeneficiaryNameAlreadyTaken)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.BeneficiaryNicknameAlreadyTaken) -> {
                    Dapi.application!!.getString(R.string.BeneficiaryNicknameAlreadyTaken)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.BeneficiaryNameLengthInvalid) -> {
                    Dapi.application!!.getString(R.string.BeneficiaryNameLengthInvalid)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.AmountExceedAccountBalance) -> {
                    Dapi.application!!.getString(R.string.AmountExceedAccountBalance)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.AmountBelowMinLimit) -> {
                    Dapi.application!!.getString(R.string.AmountBelowMinLimit)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.AmountAboveMaxLimit) -> {
                    Dapi.application!!.getString(R.string.AmountAboveMaxLimit)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.InvalidReceiverID) -> {
                    Dapi.application!!.getString(R.string.InvalidReceiverID)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.InvalidSenderID) -> {
                    Dapi.application!!.getString(R.string.InvalidSenderID)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.ReceiverNotActive) -> {
                    Dapi.application!!.getString(R.string.ReceiverNotActive)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.BeneficiaryActivationDelay) -> {
                    Dapi.application!!.getString(R.string.BeneficiaryActivationDelay)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.ProductNotSupported) -> {
                    Dapi.application!!.getString(R.string.ProductNotSupported)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.LoginAgain) -> {
                    Dapi.application!!.getString(R.string.LoginAgain)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.DuplicateTransferMsg) -> {
                    Dapi.application!!.getString(R.string.DuplicateTransferMsg)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.TransferRejectedMsg) -> {
                    Dapi.application!!.getString(R.string.TransferRejectedMsg)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.CardNotFound) -> {
                    Dapi.application!!.getString(R.string.CardNotFound)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.AccountInactive) -> {
                    Dapi.application!!.getString(R.string.AccountInactive)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.OperationLocked) -> {
                    Dapi.application!!.getString(R.string.OperationLocked)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.EndpointIncludedInTransferCreate) -> {
                    Dapi.application!!.getString(R.string.EndpointIncludedInTransferCreate)
                }
                jsonObject.getString("msg") == Dapi.injector!!.getLocaleStringResource(Locale.ENGLISH, R.string.InvalidSandboxAccount) -> {
                    Dapi.application!!.getString(R.string.InvalidSandboxAccount)
                }
                else -> {
                    // A message that matches none of the known English texts is shown exactly as
                    // the server sent it.
                    jsonObject.getString("msg")
                }
            }
        }else{
            // A body with no "msg" key gets the generic localized message.
            Dapi.application!!.getString(R.string.SomethingWentWrong)
        }
    }
    /**
     * Returns null when the key is absent, so callers must treat the cool-down period as optional.
     */
    private fun getBeneficiaryCoolDownPeriod(jsonObject: JSONObject): DapiBeneficiaryCoolDownPeriod? {
        return if (jsonObject.has("coolDownPeriod")){
            // The anonymous TypeToken subclass records the full target type for Gson to
            // deserialize into.
            val coolDownPeriodType: TypeToken<DapiBeneficiaryCoolDownPeriod> = object : TypeToken<DapiBeneficiaryCoolDownPeriod>() {}
            // The nested value is turned back into JSON text and parsed by Gson; if the value is
            // JSON null, Gson returns null and the non-null cast throws, sending serverError to
            // its catch.
            Gson().fromJson<DapiBeneficiaryCoolDownPeriod?>(jsonObject.get("coolDownPeriod").toString(), coolDownPeriodType.type) as DapiBeneficiaryCoolDownPeriod
        }else{
            null
        }
    }
    private fun getResponseOperationID(jsonObject: JSONObject): String? {
        // Missing operationID yields null, which DapiError receives as is.
        return if (jsonObject.has("operationID")){
            jsonObject.getString("operationID")
        }else{
            null
        }
    }
    private fun getErrorType(jsonObject: JSONObject): String {
        // A body with no "type" gets "UNKNOWN_ERROR", and that value also flows into getErrorTitle
        // and collectError.
        return if (jsonObject.has("type")){
            jsonObject.getString("type")
        }else{
            "UNKNOWN_ERROR"
        }
    }
    /**
     * Maps server error types to localized titles, grouping related types under one title;
     * serverError always passes a non-null type.
     */
    private fun getErrorTitle(type: String?): String {
        return when(type){
            "AMOUNT_BELOW_TRANSFER_LIMIT", "AMOUNT_ABOVE_TRANSFER_LIMIT" ->{
                Dapi.application!!.getString(R.string.TransferLimit)
            }
            "TEMPORARILY_UNAVAILABLE" -> {
                Dapi.application!!.getString(R.string.TemporarilyUnavailable)
            }
            "INVALID_CREDENTIALS" -> {
                Dapi.application!!.getString(R.string.InvalidCredentials)
            }
            "TRANSFER_CONFIRMATION_FAILED" -> {
                Dapi.application!!.getString(R.string.TransferNotConfirmed)
            }
            "INACTIVE_ACCOUNT" -> {
                Dapi.application!!.getString(R.string.InactiveAccount)
            }
            "REJECTED_TRANSFER" -> {
                Dapi.application!!.getString(R.string.TransferRejectedTitle)
            }
            "INSUFFICIENT_FUNDS" -> {
                Dapi.application!!.getString(R.string.InsufficientFund)
            }
            "USER_LIMIT_EXCEEDED", "MONTHLY_LIMIT_EXCEEDED", "TRANSACTION_LIMIT_EXCEEDED", "DAILY_LIMIT_EXCEEDED" -> {
                Dapi.application!!.getString(R.string.LimitExceeded)
            }
            "DUPLICATE_TRANSFER" -> {
                Dapi.application!!.getString(R.string.DuplicateTransferTitle)
            }
            "ACCOUNT_LOCKED" -> {
                Dapi.application!!.getString(R.string.AccountLocked)
            }
            "INVALID_MFA" -> {
                Dapi.application!!.getString(R.string.InvalidMFA)
            }
            "BENEFICIARY_NOT_ACTIVATED" -> {
                Dapi.application!!.getString(R.string.BeneficiaryNotActivated)
            }
            "INSUFFICIENT_BALANCE" -> {
                Dapi.application!!.getString(R.string.InsufficientBalance)
            }
            "ACCOUNT_FEATURE_LOCKED" -> {
                Dapi.application!!.getString(R.string.FeatureLocked)
            }
            "USER_ALREADY_LOGGED_IN" -> {
                Dapi.application!!.getString(R.string.YouAlreadyLoggedIn)
            }
            else ->{
                // Any type not listed, including "UNKNOWN_ERROR", gets the generic Error title.
                Dapi.application!!.getString(R.string.Error)
            }
        }
    }
    private fun logDapiError(error: DapiError) {
        Log.e("DapiError", error.toString())
    }
    /**
     * Final step for errors built from server responses: it fills missing fields, logs the error,
     * and returns the same instance after changing it in place.
     */
    private fun collectError(error: DapiError): DapiError{
        // Guarantees a non-null message for every error passed through here.
        if (error.message == null){
            error.message = Dapi.application!!.getString(R.string.SomethingWentWrong)
        }
        // This type always gets the generic message, even when the server supplied a readable one.
        if (error.type == "UNSUPPORTED_BENEFICIARY"){
            error.message = Dapi.application!!.getString(R.string.SomethingWentWrong)
        }
        // Guarantees a non-null title for every error passed through here.
        if (error.title == null){
            error.title = Dapi.application!!.getString(R.string.Error)
        }
        // Logging happens after the fixes, so the log shows the final message and title the caller
        // receives.
        logDapiError(error)
        return error
    }
}
