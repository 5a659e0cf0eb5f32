package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.Accounts.DapiAccount
import co.selnotix.connect.data.models.DapiError

/**
 * Connection processor create transfer failure.
 *
 * Reports the error for [fromAccount] to the transfer listener.
 */
internal class ConnectionProcessorCreateTransferFailure(private val fromAccount: DapiAccount) :
    (DapiError) -> Unit {
    /**
     * Reports against the account given at construction. If no transfer listener is set, the error
     * is silently dropped.
     */
    override fun invoke(error: DapiError) {
        Dapi.transferListener?.onTransferFailure(fromAccount = fromAccount, error = error)
    }
}
