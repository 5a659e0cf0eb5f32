/*
 * Fetches the cards of a connection. invoke stops early when there is no user secret. Otherwise it
 * launches an IO coroutine that passes the body, the MFA body and a collector to the networking
 * source's getCards. The collector ignores Loading and calls onFailure for Error or onSuccess for
 * Success, then onComplete.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class CardsRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val onSuccess: (DapiCardsDTO) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : InternalDapiRequest {
    override operator fun invoke(onComplete: () -> Unit) {
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onFailure)
            return
        }
        // One collector is handed to the source and also collects the returned flow
        val collector = FlowCollector<Resource<DapiCardsDTO>> {
            when (it) {
                is Resource.Error -> {
                    // The non-null assertions mean an Error without an error, or a Success without
                    // data, throws inside the collector instead of reaching the callbacks.
                    onFailure(it.error!!)
                    onComplete.invoke()
                }
                is Resource.Loading -> {
                    //Nothing
                }
                is Resource.Success -> {
                    onSuccess.invoke(it.data!!)
                    onComplete.invoke()
                }
            }
        }
        scope.launch(Dispatchers.IO) {
            networkingSource.getCards(body(), mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        val extraBody = Dapi.configurations.extraBody
        return InternalDapiRequest.basicRequestBody(connection, userSecret!!, extraBody).apply {
            // The action is the only field added to the basic body, so this body differs from the
            // beneficiaries body only in the action path.
            put("action", "/data/cards/get")
        }
    }
}
