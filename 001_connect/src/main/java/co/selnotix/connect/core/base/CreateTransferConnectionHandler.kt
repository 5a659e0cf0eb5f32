/*
 * Decides, for an open connection, how far a normal transfer can go with what the caller supplied.
 * With no source account, the user goes to account selection. A missing or non-positive amount
 * sends them to amount entry. With both present, an auto-flow transfer request is built and queued
 * with the shared success and failure objects. The beneficiary and remark pass unchanged through
 * every path, even when null.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.networking.requests.CreateTransferAutoFlowRequest

/**
 * All four inputs are nullable, and a null value is carried forward to the next step rather than
 * rejected here.
 */
class CreateTransferConnectionHandler(

    private val fromAccount: DapiAccountsResponse.DapiAccount?,

    private val toBeneficiary: DapiBeneficiary?,

    private val amount: Double?,

    private val remark: String?

): (InternalDapiConnection) -> Unit {

    override fun invoke(internalConnection: InternalDapiConnection) {

        // Branch order matters: the account is checked before the amount. With fromAccount=null
        // and amount=0.0, the user picks an account first, and the amount is asked for later.
        when {

            // No source account given: let the user pick one first
            fromAccount == null -> {

                ConnectionProcessor.presentAccounts(

                    connection          = internalConnection,

                    transferType        = TransferType.NORMAL,

                    toBeneficiary       = toBeneficiary,

                    amount              = amount,

                    remark              = remark

                )

            }

            // Missing or non-positive amount: ask the user for it
            amount == null || amount <= 0 -> {

                // The first branch has ruled out null, so fromAccount is smart-cast here and dto()
                // is called on a real account. Amounts such as 0.0 or -5.0 land in this branch.
                ConnectionProcessor.presentAmount(

                    connection              = internalConnection,

                    transferType            = TransferType.NORMAL,

                    fromAccount             = fromAccount.dto(),

                    toBeneficiary           = toBeneficiary,

                    remark                  = remark

                )

            }

            else -> {

                // This branch is reached only with a non-null account and an amount above 0, such
                // as 250.0. It also needs networkingSource to be set, or the !! throws.
                CreateTransferAutoFlowRequest(

                    connection          = internalConnection,

                    scope               = DapiProcessor.scope,

                    networkingSource    = ConnectionProcessor.networkingSource!!,

                    toBeneficiary       = toBeneficiary,

                    fromAccount         = fromAccount.dto(),

                    amount              = amount,

                    remark              = remark,

                    onSuccess           = CreateTransferAutoFlowSuccessHandler,

                    onFailure           = CreateTransferAutoFlowFailureHandler

                ).let { ConnectionProcessor.networkingQueue?.enqueue(it) }

            }

        }

    }

}
