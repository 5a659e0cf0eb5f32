/*
 * Carries one SDK error as a serializable value: a type code, a raw message and a localized
 * message, plus an optional operation ID, title and beneficiary cool-down period. Values come in
 * through the constructor, and the internal setters mean only code in the same module can change
 * them afterwards. The companion's string constants are the type codes that callers compare
 * against type.
 */
package co.selnotix.connect.data.models

import co.selnotix.connect.data.models.dto.DapiBeneficiaryCoolDownPeriod
import com.google.gson.Gson
import java.io.Serializable

/**
 * DapiError class which combines error type, error message and localized error message
 */
class DapiError(
    type: String?,
    message: String?,
    localizedMessage: String?,
    operationID: String? = null,
    title: String? = null,
    coolDownPeriod: DapiBeneficiaryCoolDownPeriod? = null,
): Serializable {
    /**
     * Each property is seeded from the constructor parameter of the same name; outside the module
     * these read as immutable.
     */
    var type: String? = type
        internal set
    var localizedMessage: String? = localizedMessage
        internal set
    var message: String? = message
        internal set
    var operationID: String? = operationID
        internal set
    var title: String? = title
        internal set
    /**
     * Like operationID and title, this defaults to null when the constructor call leaves it out.
     */
    var coolDownPeriod: DapiBeneficiaryCoolDownPeriod? = coolDownPeriod
        internal set

    /**
     * Gson serializes the backing fields by reflection, and with its default settings null fields
     * are left out of the JSON.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        const val TAG = "DapiError"
        const val BENEFICIARY_COOL_DOWN_PERIOD = "BENEFICIARY_COOL_DOWN_PERIOD"

        const val USER_CANCELLED = "USER_CANCELLED"
        const val INVALID_OPERATION = "INVALID_OPERATION"
        const val INVALID_CONNECTION = "INVALID_CONNECTION"
        const val EMPTY_ACCOUNTS = "EMPTY_ACCOUNTS"
        const val NO_INTERNET_CONNECTION = "NO_INTERNET_CONNECTION"
        /**
         * This constant's value differs from its name: a type of "INVALID_PARAM" matches it, while
         * "INVALID_PARAM_TYPE" does not.
         */
        const val INVALID_PARAM_TYPE = "INVALID_PARAM"
        const val DAPI_ALREADY_STARTED = "DAPI_ALREADY_STARTED"
        const val INVALID_RESPONSE = "INVALID_RESPONSE"
        const val LOCAL_STORE_ERROR = "LOCAL_STORE_ERROR"
        const val INVALID_PARAMS = "INVALID_PARAMS"
        const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
        const val UNSUPPORTED_BENEFICIARY = "UNSUPPORTED_BENEFICIARY"
        /**
         * The value here is "INVALID_BENEFICIARY_INFO", so match on the string value, not the
         * identifier.
         */
        const val INVALID_BENEFICIARY = "INVALID_BENEFICIARY_INFO"
        const val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"
        const val USER_ALREADY_LOGGED_IN = "USER_ALREADY_LOGGED_IN"
        const val INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS"
        const val BENEFICIARY_NOT_ACTIVATED = "BENEFICIARY_NOT_ACTIVATED"
        const val SESSION_EXPIRED = "SESSION_EXPIRED"
        const val ACCOUNT_LOCKED = "ACCOUNT_LOCKED"
        const val INSUFFICIENT_BALANCE = "INSUFFICIENT_BALANCE"
        const val SESSION_INVALIDATED = "SESSION_INVALIDATED"
        const val UNAUTHORIZED = "UNAUTHORIZED"
        const val TEMPORARILY_UNAVAILABLE = "TEMPORARILY_UNAVAILABLE"
        const val UNABLE_TO_CONNECT_TO_BANK = "UNABLE_TO_CONNECT_TO_BANK"
        const val INVALID_MFA = "INVALID_MFA"
        const val AMOUNT_BELOW_TRANSFER_LIMIT = "AMOUNT_BELOW_TRANSFER_LIMIT"
        const val AMOUNT_ABOVE_TRANSFER_LIMIT = "AMOUNT_ABOVE_TRANSFER_LIMIT"
        const val DUPLICATE_TRANSFER = "DUPLICATE_TRANSFER"
        const val REJECTED_TRANSFER = "REJECTED_TRANSFER"
        const val INACTIVE_ACCOUNT = "INACTIVE_ACCOUNT"
        const val ACCOUNT_FEATURE_LOCKED = "ACCOUNT_FEATURE_LOCKED"
        const val TRANSFER_CONFIRMATION_FAILED = "TRANSFER_CONFIRMATION_FAILED"
        const val DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED"
        const val MONTHLY_LIMIT_EXCEEDED = "MONTHLY_LIMIT_EXCEEDED"
        const val TRANSACTION_LIMIT_EXCEEDED = "TRANSACTION_LIMIT_EXCEEDED"
        const val USER_LIMIT_EXCEEDED = "USER_LIMIT_EXCEEDED"
    }
}
