/*
 * Sends an ACH pull from one account for a given amount and reports back with that account
 * attached. invoke() checks userSecret, then builds a collector that routes Error and Success
 * emissions to callbacks carrying fromAccount, plus the requested amount on success. It then
 * launches networkingSource.createACHPullTransfer on Dispatchers.IO in the given scope. body()
 * assembles the request map from the basic body plus action, sender id, rounded amount and
 * description.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiEndpoints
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

/**
 * onSuccess receives the amount as passed in, not the value produced by roundOffDecimal in body(),
 * so callers may see more decimals than were sent.
 */
internal class CreateACHPullRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val fromAccount: DapiAccount,
    private val amount: Double,
    private val remark: String?,
    private val onSuccess: (DapiAccount, Double, DapiCreateTransferDTO) -> Unit,
    private val onFailure: (DapiAccount, DapiError) -> Unit,
) : InternalDapiRequest {
    override operator fun invoke(onComplete: () -> Unit) {
        // Without a user secret the request fails as INVALID_CONNECTION through the account-aware
        // callback and returns before anything is launched.
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onTransferFailure = onFailure, account = fromAccount)
            return
        }
        val collector = object : FlowCollector<Resource<DapiCreateTransferDTO>> {
            override suspend fun emit(value: Resource<DapiCreateTransferDTO>) {
                // Loading emissions are ignored. Each Error or Success emission calls its callback
                // and then onComplete.
                when (value) {
                    is Resource.Error -> {
                        // This callback, like onSuccess, runs on the IO thread that collects the
                        // flow, not on the thread that called invoke.
                        onFailure(
                            fromAccount, value.error!!
                        )
                        onComplete()
                    }
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        onSuccess(
                            fromAccount, amount, value.data!!
                        )
                        onComplete()
                    }
                }
            }
        }
        // The labelled this@CreateACHPullRequest makes it explicit that the request's own body()
        // and mfaBody() are called from inside the coroutine's scope receiver.
        scope.launch(Dispatchers.IO) {
            // The collector is handed to the source as well as used to collect the resulting flow.
            networkingSource.createACHPullTransfer(this@CreateACHPullRequest.body(), this@CreateACHPullRequest.mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        // A fresh HashMap is filled by copying the basic body, and the assignments that follow
        // replace any entries with matching keys.
        return HashMap<String, Any?>().also {
            // The !! relies on invoke having checked the secret first.
            it.putAll(InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody))
            it[NetworkingConstants.ACTION] = DapiEndpoints.CREATE_ACH_PULL_TRANSFER
            // fromAccount.id is nullable and is stored as is, so a null sender id goes out as a
            // null value.
            it[NetworkingConstants.SENDER_ID] = fromAccount.id
            // The amount is floored to two decimals, so 10.129 is sent as 10.12.
            it[NetworkingConstants.AMOUNT] = amount.roundOffDecimal()
            // The remark is what the ACH pull calls its description.
            it[NetworkingConstants.DESCRIPTION] = remark
        }
    }
}
