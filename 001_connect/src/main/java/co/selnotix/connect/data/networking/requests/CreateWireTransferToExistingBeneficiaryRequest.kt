/*
 * Submits a wire transfer from one account to an existing beneficiary and reports the result
 * through callbacks. invoke first checks that a user secret can be obtained. It then builds a
 * collector that turns the network emissions into onSuccess or onFailure calls, followed by
 * onComplete. Finally it starts the call on the IO dispatcher, and body() adds the transfer fields
 * to the shared request map.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO.DapiAccount
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class CreateWireTransferToExistingBeneficiaryRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val beneficiaryID: String?,
    private val account: DapiAccount,
    private val amount: Double,
    private val remark: String?,
    private val onSuccess: (DapiAccount, Double, DapiCreateTransferDTO) -> Unit,
    private val onFailure: (DapiAccount, DapiError) -> Unit,
) : InternalDapiRequest {
    override operator fun invoke(onComplete: () -> Unit) {
        // If no secret is available, INVALID_CONNECTION is sent to onFailure together with the
        // account, and no network call is made; onComplete is not invoked on this path.
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onTransferFailure = onFailure, account = account)
            return
        }
        // Loading is ignored; only Error and Success end the request, each calling its callback
        // before onComplete, and the !! throws if an Error has no error or a Success has no data.
        val collector = object : FlowCollector<Resource<DapiCreateTransferDTO>> {
            override suspend fun emit(value: Resource<DapiCreateTransferDTO>) {
                when (value) {
                    is Resource.Error -> {
                        onFailure(
                            account, value.error!!
                        )
                        onComplete()
                    }
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        onSuccess(
                            account, amount, value.data!!
                        )
                        onComplete()
                    }
                }
            }
        }
        // body() and mfaBody() are evaluated inside the launched coroutine, so the secret lookup
        // and map building also run on IO.
        scope.launch(Dispatchers.IO) {
            // The collector is handed to the source as well as used to collect the resulting flow.
            networkingSource.createWireTransfer(this@CreateWireTransferToExistingBeneficiaryRequest.body(), this@CreateWireTransferToExistingBeneficiaryRequest.mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        return HashMap<String, Any?>().also {
            // userSecret is read again here through its getter; the !! throws if this is called
            // when no secret can be obtained.
            it.putAll(InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody))
            it["action"] = "/wire/transfer/create"
            it["receiverID"] = beneficiaryID
            it["senderID"] = account.id
            // The amount is floored to two decimals, for example 10.567 becomes 10.56.
            it["amount"] = amount.roundOffDecimal()
            it["remark"] = remark
        }
    }
}
