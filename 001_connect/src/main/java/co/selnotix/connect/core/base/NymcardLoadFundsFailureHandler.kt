/*
 * Reports a failed load-funds transfer from the captured source account to both of Dapi's optional
 * observers: the callback gets a DapiTransferResult.Error, the listener gets account and error
 * directly.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

internal class NymcardLoadFundsFailureHandler(
    private val fromAccount: DapiAccountsResponse.DapiAccount
): (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        Dapi.transferCallback?.onTransferFailure(
            DapiTransferResult.Error(
                account = fromAccount,
                error = error
            )
        )
        Dapi.transferListener?.onTransferFailure(
            account = fromAccount, error = error
        )
    }
}
