/*
 * Sends a Nymcard fund-load request for one account and reports the result through the given
 * callbacks. invoke checks for a user secret, then launches a coroutine that gets a result flow
 * from the networking source and collects it. The collector turns each emission into a callback.
 * body builds the payload from the connection, the secret and the load details.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * One instance carries a single account, token and amount, and the same values feed both the
 * payload and the success callback.
 */
internal class NymcardLoadFundsRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val token: String,
    private val account: DapiAccountsDTO.DapiAccount,
    private val amount: Double,
    private val onSuccess: (DapiAccountsDTO.DapiAccount, Double, DapiCreateTransferDTO) -> Unit,
    private val onFailure: (DapiAccountsDTO.DapiAccount, DapiError) -> Unit
) : InternalDapiRequest {

    override fun invoke(onComplete: () -> Unit) {
        // body() re-reads the property with !!, so it must only run after this check passes.
        if (userSecret == null) {
            // Returns before any coroutine is launched, handing onFailure and the account to
            // invalidRequestParameters instead.
            return invalidRequestParameters(
                networkingSource,
                onTransferFailure = onFailure,
                account = account
            )
        }

        // Turns each emitted Resource into at most one callback, and ignores Loading, so a flow
        // may emit several values before it finishes.
        val collector = object : FlowCollector<Resource<DapiCreateTransferDTO>> {
            override suspend fun emit(value: Resource<DapiCreateTransferDTO>) {
                when (value) {
                    is Resource.Error -> {
                        // Relies on Error resources carrying an error object, and signals
                        // onComplete only after the caller has seen the failure.
                        onFailure(account, value.error!!)
                        onComplete()
                    }
                    is Resource.Loading -> {
                        // Nothing to report while the request is in flight
                    }
                    is Resource.Success -> {
                        // Success passes back the requested account and amount along with the
                        // transfer DTO from the response.
                        onSuccess(account, amount, value.data!!)
                        onComplete()
                    }
                }
            }
        }

        // Runs on Dispatchers.IO in the caller's scope, so cancelling that scope stops the request
        // and the callbacks run on an IO thread.
        scope.launch(Dispatchers.IO) {
            val source = networkingSource.nymcardLoadFunds(
                body(),
                mfaBody(),
                collector
            )

            // Collecting drives the callbacks above; the same collector is also passed into
            // nymcardLoadFunds.
            source.collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        // Starts from the shared base body and adds the load-specific keys; put replaces any key
        // already present with the same name.
        return InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody).apply {
            put("action", "/nymcard/funds/load")
            put("senderID", account.id)
            put("token", token)
            // The amount is sent after roundOffDecimal, while onSuccess still receives the
            // unrounded field value.
            put("amount", amount.roundOffDecimal())
        }
    }
}
