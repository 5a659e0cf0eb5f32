/*
 * Reports a failed wire transfer for the source account, which may be null, to both the
 * result-based transferCallback and the deprecated transferListener on Dapi. Either one that is
 * unset is skipped.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

internal class CreateWireTransferFailureHandler(
    private val fromAccount: DapiAccountsResponse.DapiAccount?
) : (DapiError) -> Unit {
    override fun invoke(error: DapiError) {

        Dapi.transferCallback?.onTransferFailure(
            DapiTransferResult.Error(
                account = fromAccount,
                error = error
            )
        )

        @Suppress("DEPRECATION")
        Dapi.transferListener?.onTransferFailure(
            account = fromAccount,
            error = error
        )
    }
}
