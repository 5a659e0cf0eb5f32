/*
 * Payloads for transfer callbacks; Success and PreTransfer always carry an account and an amount.
 */
package co.selnotix.connect.core.callbacks

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

class DapiTransferResult {
    data class Success(val account: DapiAccountsResponse.DapiAccount, val amount: Double, val reference: String?, val operationID: String?, val remark: String?)
    /**
     * The account is nullable here, so a failure may report no account.
     */
    data class Error(val account: DapiAccountsResponse.DapiAccount?, val error: DapiError)
    data class PreTransfer(val account: DapiAccountsResponse.DapiAccount, val amount: Double)
}
