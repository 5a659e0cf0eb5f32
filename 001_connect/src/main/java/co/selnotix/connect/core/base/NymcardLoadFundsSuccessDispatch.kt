/*
 * Reports a successful load of funds by handing the exposed account, amount and transfer reference
 * and operation ID first to the transfer callback, then to the transfer listener, skipping either
 * when unset.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO

internal class NymcardLoadFundsSuccessDispatch(
    private val dapiAccount: DapiAccountsDTO.DapiAccount,
    private val amount: Double,
    private val transfer: DapiCreateTransferDTO,
) {

    suspend operator fun invoke() {
        Dapi.transferCallback?.onTransferSuccess(
            DapiTransferResult.Success(
                dapiAccount.exposed()!!,
                amount,
                transfer.reference,
                transfer.operationID,
                transfer.remark,
            )
        )

        // The listener receives no remark, while the callback's result includes it.
        Dapi.transferListener?.onTransferSuccess(
            dapiAccount.exposed()!!,
            amount,
            transfer.reference,
            transfer.operationID,
        )
    }

}
