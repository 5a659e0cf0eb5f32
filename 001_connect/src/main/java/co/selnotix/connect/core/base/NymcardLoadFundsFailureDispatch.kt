/*
 * Reports a failed load of funds for one account, passing the exposed account and the error first
 * to the transfer callback and then to the transfer listener, skipping whichever is unset.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiAccountsDTO

internal class NymcardLoadFundsFailureDispatch(
    private val dapiAccount: DapiAccountsDTO.DapiAccount,
    private val error: DapiError,
) {

    suspend operator fun invoke() {
        Dapi.transferCallback?.onTransferFailure(
            DapiTransferResult.Error(dapiAccount.exposed(), error)
        )

        Dapi.transferListener?.onTransferFailure(dapiAccount.exposed(), error)
    }

}
