/*
 * Builds a wire transfer request to an existing beneficiary for the connection it is invoked with
 * and puts it on the shared networking queue. The source account, beneficiary ID, amount and
 * remark are fixed at construction. Outcomes move to the main dispatcher and reach the transfer
 * callback first, then the transfer listener.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.CreateWireTransferToExistingBeneficiaryRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WireTransferRequestEnqueuer(
    private val fromAccount: DapiAccountsResponse.DapiAccount,
    private val toBeneficiaryID: String,
    private val amount: Double,
    private val remark: String?
) : (InternalDapiConnection) -> Unit {
    override fun invoke(connection: InternalDapiConnection) {
        // Throws if the connection processor has no networking source yet, so that source must be
        // set before invoking.
        CreateWireTransferToExistingBeneficiaryRequest(
            connection = connection,
            scope = DapiProcessor.scope,
            networkingSource = ConnectionProcessor.networkingSource!!,
            beneficiaryID = toBeneficiaryID,
            account = fromAccount.dto(),
            amount = amount,
            remark = remark,
            onSuccess = { account, amount, transfer ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // The success result also carries the remark, which the listener call below
                    // does not receive.
                    Dapi.transferCallback?.onTransferSuccess(
                        DapiTransferResult.Success(
                            account.exposed()!!,
                            amount,
                            transfer.reference,
                            transfer.operationID,
                            transfer.remark
                        )
                    )
                    Dapi.transferListener?.onTransferSuccess(
                        account.exposed()!!,
                        amount,
                        transfer.reference,
                        transfer.operationID
                    )
                }
            },
            onFailure = { account, error ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // Unlike the success path, the exposed account is passed on here without
                    // unwrapping and may be null.
                    Dapi.transferCallback?.onTransferFailure(
                        DapiTransferResult.Error(
                            account.exposed(),
                            error
                        )
                    )
                    Dapi.transferListener?.onTransferFailure(account.exposed(), error)
                }
            }
        ).also {
            // If the queue is null, the request is built but never enqueued.
            ConnectionProcessor.networkingQueue?.enqueue(it)
        }
    }
}
