/*
 * Acts as a function value that, once given a connection, builds a transfer request to an existing
 * beneficiary from the captured source account, beneficiary ID, amount and remark, and puts it on
 * the shared networking queue. The request's success and error lambdas each launch a coroutine in
 * DapiProcessor.scope and notify the transfer callback before the transfer listener.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.CreateTransferToExistingBeneficiaryRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds a transfer request to an existing beneficiary for the given connection and enqueues it.
 * Results are reported to the transfer callback and listener on the main dispatcher.
 */
internal class TransferToExistingBeneficiaryAction(
    private val fromAccount: DapiAccountsResponse.DapiAccount,
    private val toBeneficiaryID: String,
    private val amount: Double,
    private val remark: String?
) : (InternalDapiConnection) -> Unit {

    /**
     * ConnectionProcessor.networkingSource must be set before this runs, since the !! throws
     * before anything is enqueued.
     */
    override fun invoke(internalConnection: InternalDapiConnection) {
        // fromAccount goes out through dto(), while both lambdas rebuild the public account from
        // the one the request returns, through exposed().
        val request = CreateTransferToExistingBeneficiaryRequest(
            internalConnection, DapiProcessor.scope, ConnectionProcessor.networkingSource!!,
            toBeneficiaryID, fromAccount.dto(), amount = amount, remark,
            onSuccess = { account, amount, transfer ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // exposed() must return non-null here, as the !! throws otherwise.
                    Dapi.transferCallback?.onTransferSuccess(
                        DapiTransferResult.Success(
                            account = account.exposed()!!, amount = amount,
                            reference = transfer.reference, operationID = transfer.operationID,
                            remark = transfer.remark
                        )
                    )

                    // The listener gets the same values as the callback, minus the remark.
                    Dapi.transferListener?.onTransferSuccess(
                        account = account.exposed()!!, amount = amount,
                        reference = transfer.reference, operationID = transfer.operationID
                    )
                }
            },
            onError = { account, error ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // On failure the exposed account is passed on as is, with no !!.
                    Dapi.transferCallback?.onTransferFailure(
                        DapiTransferResult.Error(account.exposed(), error)
                    )

                    Dapi.transferListener?.onTransferFailure(
                        account = account.exposed(), error
                    )
                }
            }
        )
        // With no queue the request is built but not sent, and no callback runs.
        ConnectionProcessor.networkingQueue?.enqueue(request)
    }
}
