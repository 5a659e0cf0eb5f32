/*
 * Collects the relative API paths as compile-time constants and marks which of them need a longer
 * request timeout. maxTimeoutEnabled is an extension declared inside the object. Callers must
 * import it from DapiEndpoints or call it within a DapiEndpoints scope. It matches only an exact,
 * case-sensitive path, so "/payment/transfer/autoflow?x=1" returns false.
 */
package co.selnotix.connect.data.models

/** API endpoint paths used by the Dapi SDK. */
object DapiEndpoints {
    const val EXCHANGE_TOKEN = "/auth/ExchangeToken"
    const val IDENTITY = "/data/identity/get"
    const val ACCOUNTS = "/data/accounts/get"
    const val TRANSACTIONS = "/data/transactions/get"
    const val CATEGORIZED_TRANSACTIONS = "/data/categorizedTransactions/get"
    const val ENRICHED_TRANSACTIONS = "/data/enrichedTransactions/get"
    const val ACCOUNTS_METADATA = "/metadata/accounts/get"
    const val CARDS = "/data/cards/get"
    /**
     * DELETE names the de-link-user path, not an HTTP method.
     */
    const val DELETE = "/users/DelinkUser"
    const val BENEFICIARIES = "/payment/beneficiaries/get"
    const val CREATE_BENEFICIARY = "/payment/beneficiaries/create"
    /**
     * This constant and the other five transfer or funds-load paths below are the only ones
     * flagged for the extended timeout; read paths such as ACCOUNTS are not.
     */
    const val CREATE_TRANSFER = "/payment/transfer/autoflow"
    const val CREATE_TRANSFER_TO_EXISTING_BENEFICIARY = "/payment/transfer/create"
    const val WIRE_BENEFICIARIES = "/wire/beneficiaries/get"
    const val CREATE_WIRE_BENEFICIARY = "/wire/beneficiaries/create"
    const val CREATE_WIRE_TRANSFER = "/wire/transfer/autoflow"
    const val CREATE_WIRE_TRANSFER_TO_EXISTING_BENEFICIARY = "/wire/transfer/create"
    const val CREATE_ACH_PULL_TRANSFER = "/ach/pull/create"
    const val NYMCARD_LOAD_FUNDS = "/nymcard/funds/load"

    /** Endpoints that should have extended (max) timeouts applied. */
    private val maxTimeoutEndpoints = arrayOf(
        CREATE_TRANSFER,
        CREATE_TRANSFER_TO_EXISTING_BENEFICIARY,
        CREATE_WIRE_TRANSFER,
        CREATE_WIRE_TRANSFER_TO_EXISTING_BENEFICIARY,
        CREATE_ACH_PULL_TRANSFER,
        NYMCARD_LOAD_FUNDS,
    )

    /** Checks whether max timeout should be enabled for this endpoint. */
    fun String.maxTimeoutEnabled(): Boolean =
        maxTimeoutEndpoints.contains(this)
}
