/*
 * Reports a failed auto-flow transfer on the main thread to the global transferCallback and
 * transferListener, each only if set. The account is converted with exposed() for both, and the
 * callback receives it wrapped in DapiTransferResult.Error.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CreateTransferAutoFlowFailureHandler: (DapiAccountsDTO.DapiAccount, DapiError) -> Unit {

    override fun invoke(account: DapiAccountsDTO.DapiAccount, error: DapiError) {

        DapiProcessor.scope.launch(Dispatchers.Main) {

            Dapi.transferCallback?.onTransferFailure(

                result = DapiTransferResult.Error(

                    account = account.exposed(),

                    error = error

                )

            )

            // Both reports run in one coroutine with the callback first, so a client that
            // registered both hears about one failure twice.
            Dapi.transferListener?.onTransferFailure(

                account = account.exposed(),

                error = error

            )

        }

    }

}
