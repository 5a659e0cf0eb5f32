/*
 * Callbacks for a transfer: the amount about to be sent from an account, then success with
 * reference and operation ID, failure, or UI dismissal.
 */
package co.selnotix.connect.core.callbacks

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError
import java.io.Serializable

/**
 * Extends Serializable, so implementations and the fields they hold must themselves be
 * serializable.
 */
interface OnDapiTransferListener : Serializable {
    fun willTransferAmount(amount: Double, senderAccount: DapiAccountsResponse.DapiAccount)

    fun onTransferSuccess(account: DapiAccountsResponse.DapiAccount, amount: Double, reference: String?, operationID: String?)

    fun onTransferFailure(account: DapiAccountsResponse.DapiAccount?, error: DapiError)

    fun onUiDismissed()
}
