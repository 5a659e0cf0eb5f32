/*
 * Sends a wire transfer from one chosen account during the automatic transfer flow. invoke checks
 * for a user secret, then launches the networking source's createWireTransfer on the IO dispatcher
 * and collects its Resource flow. Both callbacks receive the sending account; on success the
 * caller also gets the amount together with the transfer DTO. body() builds the payload from the
 * shared request fields, the sender id, the rounded amount, the remark and the optional
 * beneficiary, which it takes from wireBeneficiaryBody.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiEndpoints
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO.DapiAccount
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * The amount is kept unrounded here; only the request body rounds it, so the value sent and the
 * value given back can differ.
 */
internal class CreateWireTransferAutoFlowRequest(
    internalConnection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val beneficiary: DapiWireBeneficiary?,
    private val accountDetails: DapiAccount,
    private val amount: Double,
    private val remark: String?,
    private val successBlock: (DapiAccount, Double, DapiCreateTransferDTO) -> Unit,
    private val failureBlock: (DapiAccount, DapiError) -> Unit,
) : InternalDapiRequest {
    override val connection: InternalDapiConnection = internalConnection

    override operator fun invoke(onComplete: () -> Unit) {
        // Without a user secret the request fails as INVALID_CONNECTION through the account-aware
        // callback and returns before anything is launched.
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onTransferFailure = failureBlock, account = accountDetails)
            return
        }
        val collector = object : FlowCollector<Resource<DapiCreateTransferDTO>> {
            override suspend fun emit(value: Resource<DapiCreateTransferDTO>) {
                // Loading emissions are ignored. Each Error or Success emission calls its callback
                // and then onComplete.
                when (value) {
                    is Resource.Error -> {
                        failureBlock(
                            accountDetails, value.error!!
                        )
                        onComplete()
                    }
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        // The caller gets the amount as it was passed in, not the rounded value
                        // that was sent: 10.129 comes back as 10.129.
                        successBlock(
                            accountDetails, amount, value.data!!
                        )
                        onComplete()
                    }
                }
            }
        }
        scope.launch(Dispatchers.IO) {
            // The collector is handed to the source as well as used to collect the resulting flow.
            networkingSource.createWireTransfer(this@CreateWireTransferAutoFlowRequest.body(), this@CreateWireTransferAutoFlowRequest.mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        return HashMap<String, Any?>().also {
            // The !! relies on invoke having checked the secret first.
            it.putAll(InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody))
            it[NetworkingConstants.ACTION] = DapiEndpoints.CREATE_WIRE_TRANSFER
            // The sender is identified only by the account's id; the rest of accountDetails is
            // just passed back through the callbacks.
            it[NetworkingConstants.SENDER_ID] = accountDetails.id
            // The amount is floored to two decimals, so 10.129 is sent as 10.12.
            it[NetworkingConstants.AMOUNT] = amount.roundOffDecimal()
            // A null remark is still sent, as a key holding null.
            it[NetworkingConstants.REMARK] = remark
            // With no beneficiary the key stays in the body with a null value; otherwise it holds
            // a nested map of the beneficiary fields.
            it[NetworkingConstants.BENEFICIARY] = beneficiary?.let { wireBeneficiary -> wireBeneficiaryBody(wireBeneficiary) }
        }
    }
}
