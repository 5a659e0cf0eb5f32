/*
 * Reports a successful auto-flow transfer on the main thread to whichever of transferCallback and
 * transferListener are set. It uses the converted account, the amount passed in, and the reference
 * and operation ID from the transfer DTO.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CreateTransferAutoFlowSuccessHandler: (DapiAccountsDTO.DapiAccount, Double, DapiCreateTransferDTO) -> Unit {

    override fun invoke(account: DapiAccountsDTO.DapiAccount, amount: Double, transfer: DapiCreateTransferDTO) {

        DapiProcessor.scope.launch(Dispatchers.Main) {

            // exposed()!! throws inside the coroutine if conversion yields null.
            Dapi.transferCallback?.onTransferSuccess(

                DapiTransferResult.Success(

                    account = account.exposed()!!,

                    amount = amount,

                    reference = transfer.reference,

                    operationID = transfer.operationID,

                    remark = transfer.remark

                )

            )

            // The listener gets the same values as the callback except the remark. exposed() is
            // called a second time here rather than reusing the earlier result.
            Dapi.transferListener?.onTransferSuccess(

                account = account.exposed()!!,

                amount = amount,

                reference = transfer.reference,

                operationID = transfer.operationID

            )

        }

    }

}
