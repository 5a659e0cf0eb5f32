/*
 * Reports a failed ACH pull to Dapi.transferCallback and Dapi.transferListener, each only if set,
 * passing the source account unchanged even when it is null. It does not switch dispatchers, so
 * both receivers run on the invoking thread.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

internal class CreateACHPullTransferFailure(
    private val fromAccount: DapiAccountsResponse.DapiAccount?
) : (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        Dapi.transferCallback?.onTransferFailure(
            DapiTransferResult.Error(
                account = fromAccount,
                error = error
            )
        )
        Dapi.transferListener?.onTransferFailure(
            account = fromAccount,
            error = error
        )
    }
}
