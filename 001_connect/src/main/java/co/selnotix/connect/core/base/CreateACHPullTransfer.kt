/*
 * Decides which step of an ACH pull transfer to run for a connection and either hands off to a
 * ConnectionProcessor prompt or sends the transfer. The checks run in a fixed order: a missing
 * source account is handled first, then a missing or non-positive amount. Only when both are
 * present is a CreateACHPullRequest built and put on the shared networking queue. Its success and
 * failure callbacks hop to the main dispatcher on DapiProcessor.scope and report to both
 * Dapi.transferCallback and Dapi.transferListener.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.networking.requests.CreateACHPullRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CreateACHPullTransfer(
    private val fromAccount: DapiAccountsResponse.DapiAccount?,
    private val amount: Double?,
    private val description: String?
) : (InternalDapiConnection) -> Unit {
    override fun invoke(connection: InternalDapiConnection) {
        // With no source account the amount and remark are passed through unchecked, so the next
        // step keeps whatever the caller supplied.
        if (fromAccount == null) {
            ConnectionProcessor.presentAccounts(
                connection = connection,
                transferType = TransferType.ACH,
                amount = amount,
                remark = description
            )
        } else {
            // An amount of 0.0 or -5.0 leads to the amount prompt, while 0.01 goes on to the
            // request.
            if (amount == null || amount <= 0.0) {
                ConnectionProcessor.presentAmount(
                    connection = connection,
                    transferType = TransferType.ACH,
                    fromAccount = fromAccount.dto(),
                    remark = description
                )
            } else {
                // networkingSource is forced with !!, so building a request throws
                // NullPointerException if ConnectionProcessor has no source set yet.
                val request = CreateACHPullRequest(
                    connection = connection,
                    scope = DapiProcessor.scope,
                    networkingSource = ConnectionProcessor.networkingSource!!,
                    fromAccount = fromAccount.dto(),
                    amount = amount,
                    remark = description,
                    onSuccess = { account, settledAmount, transfer ->
                        DapiProcessor.scope.launch(Dispatchers.Main) {
                            // Either receiver may be null and is then skipped; exposed() must be
                            // non-null here or !! throws inside the coroutine.
                            Dapi.transferCallback?.onTransferSuccess(
                                DapiTransferResult.Success(
                                    account = account.exposed()!!,
                                    amount = settledAmount,
                                    reference = transfer.reference,
                                    operationID = transfer.operationID,
                                    remark = transfer.remark
                                )
                            )
                            // The listener gets the same values as the callback result, apart from
                            // the remark.
                            Dapi.transferListener?.onTransferSuccess(
                                account = account.exposed()!!,
                                amount = settledAmount,
                                reference = transfer.reference,
                                operationID = transfer.operationID
                            )
                        }
                    },
                    onFailure = { account, error ->
                        DapiProcessor.scope.launch(Dispatchers.Main) {
                            // On failure the exposed account is passed as it is, without !!, so it
                            // may reach both receivers as null.
                            Dapi.transferCallback?.onTransferFailure(
                                DapiTransferResult.Error(
                                    account = account.exposed(),
                                    error = error
                                )
                            )
                            Dapi.transferListener?.onTransferFailure(
                                account = account.exposed(),
                                error = error
                            )
                        }
                    }
                )
                // When networkingQueue is null the call is skipped, the request never runs and
                // neither receiver is notified.
                ConnectionProcessor.networkingQueue?.enqueue(request)
            }
        }
    }
}
