/*
 * A singleton function object that takes a funded account, amount and transfer result and reports
 * the success through a success dispatch.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object NymcardLoadFundsSuccessHandler :
    (DapiAccountsDTO.DapiAccount, Double, DapiCreateTransferDTO) -> Unit {

    override fun invoke(
        account: DapiAccountsDTO.DapiAccount,
        amount: Double,
        transfer: DapiCreateTransferDTO,
    ) {
        // Launching on Main in the shared processor scope returns at once, so the caller does not
        // wait for the callbacks to run.
        DapiProcessor.scope.launch(Dispatchers.Main) {
            NymcardLoadFundsSuccessDispatch(
                dapiAccount = account,
                amount = amount,
                transfer = transfer,
            ).invoke()
        }
    }

}
