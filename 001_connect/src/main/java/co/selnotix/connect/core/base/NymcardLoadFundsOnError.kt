/*
 * Error handler for the load-funds request: it hands each account and error to
 * NymcardLoadFundsFailureDispatch inside a coroutine launched on DapiProcessor's scope, so invoke
 * returns without waiting for the dispatch.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiAccountsDTO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object NymcardLoadFundsOnError : (DapiAccountsDTO.DapiAccount, DapiError) -> Unit {

    override fun invoke(account: DapiAccountsDTO.DapiAccount, error: DapiError) {
        // Switches to Dispatchers.Main so NymcardLoadFundsFailureDispatch always runs on the main
        // thread.
        DapiProcessor.scope.launch(Dispatchers.Main) {
            NymcardLoadFundsFailureDispatch(account, error).invoke()
        }
    }
}
