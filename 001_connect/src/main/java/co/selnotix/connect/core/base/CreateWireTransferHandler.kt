/*
 * Drives a wire transfer for a connection in three stages. A missing source account sends the user
 * to account selection, and a missing or non-positive amount sends them to amount entry. Only when
 * both are present is an auto-flow request queued, and its outcome is relayed on the main
 * dispatcher to both Dapi transfer callbacks.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.networking.requests.CreateWireTransferAutoFlowRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This is the handler function for [CreateWireTransferAutoFlowRequest]
 */
internal class CreateWireTransferHandler(
    private val fromAccount: DapiAccountsResponse.DapiAccount?,
    private val toWireBeneficiary: DapiWireBeneficiary,
    private val amount: Double?,
    private val remark: String?
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalConnection: InternalDapiConnection) {
        // The account is checked before the amount, so a call with neither goes to account
        // selection, and the amount is carried along.
        if (fromAccount == null) {
            ConnectionProcessor.presentAccounts(
                connection = internalConnection,
                transferType = TransferType.WIRE,
                toWireBeneficiary = toWireBeneficiary,
                amount = amount,
                remark = remark
            )
            return
        }

        // For example, null, 0.0 or -5.0 lead to the amount screen, while 250.0 falls through to
        // the request, with amount smart-cast to a non-null Double.
        if (amount == null || amount <= 0) {
            ConnectionProcessor.presentAmount(
                connection = internalConnection,
                transferType = TransferType.WIRE,
                fromAccount = fromAccount.dto(),
                toWireBeneficiary = toWireBeneficiary,
                remark = remark
            )
            return
        }

        // This needs ConnectionProcessor.networkingSource to be set, or the assertion throws.
        val request = CreateWireTransferAutoFlowRequest(
            internalConnection = internalConnection,
            scope = DapiProcessor.scope,
            networkingSource = ConnectionProcessor.networkingSource!!,
            beneficiary = toWireBeneficiary,
            accountDetails = fromAccount.dto(),
            amount = amount,
            remark = remark,
            successBlock = { account, amount, transfer ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // The result-based callback is notified first, then the deprecated listener,
                    // and both receive the same reference and operationID.
                    Dapi.transferCallback?.onTransferSuccess(
                        DapiTransferResult.Success(
                            account = account.exposed()!!,
                            amount = amount,
                            reference = transfer.reference,
                            operationID = transfer.operationID,
                            remark = transfer.remark
                        )
                    )

                    @Suppress("DEPRECATION")
                    Dapi.transferListener?.onTransferSuccess(
                        account = account.exposed()!!,
                        amount = amount,
                        reference = transfer.reference,
                        operationID = transfer.operationID
                    )
                }
            },
            failureBlock = { account, error ->
                DapiProcessor.scope.launch(Dispatchers.Main) {

                    // The failure path passes exposed() through without asserting, so the reported
                    // account may be null.
                    Dapi.transferCallback?.onTransferFailure(
                        DapiTransferResult.Error(
                            account = account.exposed(),
                            error = error
                        )
                    )

                    @Suppress("DEPRECATION")
                    Dapi.transferListener?.onTransferFailure(
                        account = account.exposed(),
                        error = error
                    )
                }
            }
        )

        // A null queue means the request is never sent and no callback fires.
        ConnectionProcessor.networkingQueue?.enqueue(request)
    }
}
