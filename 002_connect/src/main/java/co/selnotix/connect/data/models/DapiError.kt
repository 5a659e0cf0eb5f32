/*
 * Describes a failure reported by the connect library as a serializable object with a type code, a
 * message and an optional operation ID, title and beneficiary cool-down period. Properties can be
 * read anywhere but set only inside the module, and the companion object holds the string codes
 * used for type.
 */
package co.selnotix.connect.data.models

import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import java.io.Serializable

/**
 * Parameters are plain arguments, not properties; each seeds a property below with an internal
 * setter, and the null defaults let callers pass just type and message.
 */
class DapiError(
    type: String?,
    message: String?,
    operationID: String? = null,
    title: String? = null,
    coolDownPeriod: AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod? = null
) :
    Serializable {
    var type: String? = type
        internal set
    var message: String? = message
        internal set
    var operationID: String? = operationID
        internal set
    var title: String? = title
        internal set
    var coolDownPeriod: AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod? =
        coolDownPeriod
        internal set

    companion object {
        const val USER_CANCELLED = "USER_CANCELLED"
        const val LOCAL_STORE_ERROR = "LOCAL_STORE_ERROR"
        const val API_ERROR = "API_ERROR"
        const val INVALID_PARAMS_ERROR = "INVALID_PARAMS_ERROR"
        const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
        const val UNSUPPORTED_BENEFICIARY = "UNSUPPORTED_BENEFICIARY"
        const val INVALID_BENEFICIARY = "INVALID_BENEFICIARY_INFO"
        const val INVALID_PARAM_TYPE = "INVALID_PARAM"
        const val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"
        const val USER_DELINKED = "USER_DELINKED"
        const val USER_ALREADY_LOGGED_IN = "USER_ALREADY_LOGGED_IN"
        const val INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS"
        const val BENEFICIARY_NOT_ACTIVATED = "BENEFICIARY_NOT_ACTIVATED"
        const val SESSION_EXPIRED = "SESSION_EXPIRED"
        const val ACCOUNT_LOCKED = "ACCOUNT_LOCKED"
        const val INSUFFICIENT_BALANCE = "INSUFFICIENT_BALANCE"
        const val SESSION_INVALIDATED = "SESSION_INVALIDATED"
        const val DAPI_ALREADY_STARTED = "DAPI_ALREADY_STARTED"
        const val BENEFICIARY_COOL_DOWN_PERIOD = "BENEFICIARY_COOL_DOWN_PERIOD"
        /**
         * Name and value differ here, as they also do for INVALID_BENEFICIARY and
         * INVALID_PARAM_TYPE, so compare type with the constant rather than with its name.
         */
        const val INVALID_CONNECTION = "CONNECTION_NOT_FOUND"
    }
}
