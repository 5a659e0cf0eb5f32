/*
 * Reports a wire transfer failure for a fixed source account to the app through both the result
 * callback and the listener.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

internal class WireTransferErrorHandler(
    private val fromAccount: DapiAccountsResponse.DapiAccount
) : (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        Dapi.transferCallback?.onTransferFailure(
            DapiTransferResult.Error(
                fromAccount,
                error
            )
        )
        // Either may be unset; each one that is set gets notified, the callback first.
        Dapi.transferListener?.onTransferFailure(fromAccount, error)
    }
}
