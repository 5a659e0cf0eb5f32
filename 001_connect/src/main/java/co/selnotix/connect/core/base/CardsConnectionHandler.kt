/*
 * Fetches a connection's cards through the shared networking queue and reports the outcome on the
 * main thread. On success it first stores the raw cards on the internal connection and the exposed
 * cards on the public connection. It then refreshes the cache, and only after that reports.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import co.selnotix.connect.data.networking.requests.CardsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CardsConnectionHandler(
    private val connection: DapiConnection,
    private val onFailure: (DapiError) -> Unit,
    private val onSuccess: (DapiCardsResponse) -> Unit
) : (InternalDapiConnection) -> Unit {

    override fun invoke(internalConnection: InternalDapiConnection) {

        // Throws if ConnectionProcessor.networkingSource is null. On success, cards whose
        // exposed() is null are dropped by mapNotNull, so connection.cards can be shorter than
        // internalConnection.cards.
        val cardsRequest = CardsRequest(
            connection = internalConnection,
            scope = DapiProcessor.scope,
            networkingSource = ConnectionProcessor.networkingSource!!,
            onSuccess = { successfulResult: DapiCardsDTO ->
                internalConnection.cards = successfulResult.cards
                connection.cards = successfulResult.cards.mapNotNull { it.exposed() }
                ConnectionProcessor.connectionCacheSource?.update(internalConnection)

                DapiProcessor.scope.launch(Dispatchers.Main) {
                    val result = successfulResult.exposed()
                    if (result != null) {
                        onSuccess(result)
                        return@launch
                    }
                    // Reached when the whole response cannot be exposed. By then both connections
                    // and the cache have already been updated.
                    onFailure(ErrorProcessor.invalidResponseError())
                }
                            },
            onFailure = { dapiError ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    onFailure(dapiError)
                }
            }
        )

        ConnectionProcessor.networkingQueue?.enqueue(cardsRequest)
    }
}
