/*
 * Handles a resolved connection for a card load-funds transfer and picks one of three steps by
 * what is already known: account picker, amount prompt or network request. The first two return
 * control to ConnectionProcessor with the token, beneficiary and any known values. The request
 * reports its outcome through NymcardLoadFundsSuccessHandler and NymcardLoadFundsOnError.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.networking.requests.NymcardLoadFundsRequest

// Asks for the source account or the amount when missing, otherwise queues the load-funds request.
internal class NymcardLoadFundsTransferHandler(
    private val fromAccount: DapiAccountsResponse.DapiAccount?,
    private val toBeneficiary: DapiBeneficiary?,
    private val amount: Double?,
    private val token: String
) : (InternalDapiConnection) -> Unit {
    override fun invoke(connection: InternalDapiConnection) {
        if (fromAccount == null) {
            ConnectionProcessor.presentAccounts(
                connection = connection,
                transferType = TransferType.NYMCARD,
                toBeneficiary = toBeneficiary,
                nymcardToken = token,
                amount = amount,
            )
        } else if (amount != null && !(amount <= 0.0)) {
            val nymcardLoadFundsRequest = NymcardLoadFundsRequest(
                connection,
                DapiProcessor.scope,
                checkNotNull(ConnectionProcessor.networkingSource),
                token,
                fromAccount.dto(),
                amount,
                NymcardLoadFundsSuccessHandler,
                NymcardLoadFundsOnError
            )
            // With a null networkingQueue the request is built but nothing is enqueued.
            ConnectionProcessor.networkingQueue?.enqueue(nymcardLoadFundsRequest)
        } else {
            ConnectionProcessor.presentAmount(
                connection = connection,
                transferType = TransferType.NYMCARD,
                fromAccount = fromAccount.dto(),
                toBeneficiary = toBeneficiary,
                nymcardToken = token,
            )
        }
    }
}
