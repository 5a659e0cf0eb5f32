package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

/**
 * Reports a transfer failure for the source account to the registered
 * transfer callback and listener.
 */
internal class TransferFailureNotifier(
    private val fromAccount: DapiAccountsResponse.DapiAccount
) : (DapiError) -> Unit {

    /**
     * This runs on the caller's thread with no switch to Main. The callback is notified before the
     * listener.
     */
    override fun invoke(error: DapiError) {
        Dapi.transferCallback?.onTransferFailure(DapiTransferResult.Error(fromAccount, error))
        Dapi.transferListener?.onTransferFailure(fromAccount, error)
    }
}
