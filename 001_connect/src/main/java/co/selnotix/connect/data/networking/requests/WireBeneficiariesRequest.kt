/*
 * Fetches wire beneficiaries and passes the result to success or failure callbacks. invoke first
 * requires a user secret, then launches a coroutine in the supplied scope. That coroutine gets a
 * result flow from the networking source and collects it with a local collector. body adds only
 * the beneficiaries action to the shared base request body.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiWireBeneficiariesDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class WireBeneficiariesRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val onSuccess: (DapiWireBeneficiariesDTO) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : InternalDapiRequest {

    override fun invoke(onComplete: () -> Unit) {
        // Without a user secret nothing is launched, and the failure goes to
        // invalidRequestParameters; body() would otherwise throw on its !!.
        if (userSecret == null){
            return invalidRequestParameters(networkingSource, onFailure = onFailure)
        }

        // Loading is ignored, so only an Error or Success emission triggers a callback, followed
        // by onComplete.
        val collector = object : FlowCollector<Resource<DapiWireBeneficiariesDTO>>{
            override suspend fun emit(value: Resource<DapiWireBeneficiariesDTO>) {
                when (value){
                    is Resource.Error -> {
                        onFailure(value.error!!)
                        onComplete()
                    }
                    is Resource.Loading -> {
                        // Nothing to report while the request is in flight
                    }
                    is Resource.Success -> {
                        onSuccess(value.data!!)
                        onComplete()
                    }
                }
            }
        }

        // Runs on Dispatchers.IO in the caller's scope, so the callbacks execute on an IO thread,
        // not on the caller's thread.
        scope.launch(Dispatchers.IO) {
            val beneficiariesFlow = networkingSource.getWireBeneficiaries(body(), mfaBody(), collector)

            // Collecting drives the collector's callbacks, and the same collector was also passed
            // into getWireBeneficiaries.
            beneficiariesFlow.collect(collector)
        }

    }

    override fun body(): HashMap<String, Any?> {
        // Unlike the fund-load request, the payload has no account or amount, and the action key
        // alone selects the operation.
        return InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody).apply {
            put("action", "/wire/beneficiaries/get")
        }
    }

}
