package co.selnotix.connect.core.callbacks

import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.DapiError
import java.io.Serializable

/**
 * Serializable, so an implementation and every field it holds must also be serializable when
 * written out.
 */
interface OnDapiTransferListener : Serializable {
    fun willTransferAmount(amount: Double, senderAccount: Accounts.DapiAccount)

    fun onTransferSuccess(account: Accounts.DapiAccount, amount: Double, reference: String?)

    fun onTransferFailure(account: Accounts.DapiAccount?, error: DapiError)

    fun onUiDismissed()
}
