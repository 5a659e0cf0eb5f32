/*
 * Decides the next transfer step when invoked with a connection, using the source account,
 * beneficiary, amount and remark captured at construction. Missing details route to
 * ConnectionProcessor screens that carry the known values forward; with everything present
 * DataProcessor.createTransfer runs and its outcome goes to Dapi.transferListener.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts.DapiAccount
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Connection processor creating transfers
 *
 * Without a source account the accounts are presented, without a positive amount the num pad is
 * presented, otherwise the transfer is created and reported to the transfer listener.
 */
internal class ConnectionProcessorCreateTransfer(
    private val fromAccount: DapiAccount?,
    private val toBeneficiary: DapiBeneficiary,
    private val amount: Double?,
    private val remark: String?
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        // Branch order matters: the account is checked first, so with neither account nor amount
        // the accounts are presented, and the later branches rely on smart casts from the earlier
        // ones.
        when {
            fromAccount == null -> {
                ConnectionProcessor.presentAccounts(
                    internalDapiConnection = internalDapiConnection,
                    toBeneficiary = toBeneficiary,
                    amount = amount,
                    remark = remark
                )
            }
            // For example 0.0 or -5.0 reach the num pad, while 0.01 falls through to the transfer.
            amount == null || amount <= 0.0 -> {
                ConnectionProcessor.presentNumPad(
                    internalDapiConnection = internalDapiConnection,
                    fromAccount = fromAccount,
                    toBeneficiary = toBeneficiary,
                    remark = remark,
                )
            }
            else -> {
                // Both outcomes go through safe calls, so with no transfer listener set they are
                // dropped.
                DataProcessor.createTransfer(internalConnection = internalDapiConnection,
                    fromAccount = fromAccount,
                    toBeneficiary = toBeneficiary,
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
    }
}
