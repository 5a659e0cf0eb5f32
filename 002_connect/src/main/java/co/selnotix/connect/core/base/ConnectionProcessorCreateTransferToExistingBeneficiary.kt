/*
 * Wraps a transfer to an already saved beneficiary, identified by ID, as a function of a
 * connection; invoking it with an InternalDapiConnection sends the captured account, ID, amount
 * and remark to DataProcessor.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts.DapiAccount
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Connection processor create transfer to existing beneficiary.
 *
 * Creates the transfer and reports the result to the transfer listener.
 */
internal class ConnectionProcessorCreateTransferToExistingBeneficiary(
    private val fromAccount: DapiAccount,
    private val toBeneficiaryID: String,
    private val amount: Double,
    private val remark: String?
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        // No branching happens here since account and amount are non-null by type; success reports
        // the transfer reference, and with no transfer listener set either outcome is dropped.
        DataProcessor.createTransferToExistingBeneficiary(
            internalConnection = internalDapiConnection,
            fromAccount = fromAccount,
            toBeneficiaryID = toBeneficiaryID,
            amount = amount,
            remark = remark,
            onSuccess = { account, transferAmount, transfer ->
                Dapi.transferListener?.onTransferSuccess(
                    fromAccount = account, amount = transferAmount, ref = transfer.reference
                )
            },
            onFailure = { account, dapiError ->
                Dapi.transferListener?.onTransferFailure(
                    fromAccount = account, error = dapiError
                )
            })
    }
}
