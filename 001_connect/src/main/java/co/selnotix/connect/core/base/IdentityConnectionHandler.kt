/*
 * Turns a retrieved internal connection into an identity network request and queues it, then
 * reports the outcome through the caller's callbacks. Both request callbacks launch on the main
 * dispatcher of the shared DapiProcessor scope before calling onSuccess or onFailure.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiIdentityDTO
import co.selnotix.connect.data.networking.requests.IdentityRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Called when the [InternalDapiConnection] is retrieved successfully.
 *
 * Then it creates a new networking request with the connection
 * and enqueue it in the [ConnectionProcessor.networkingQueue].
 */
internal class IdentityConnectionHandler(
    private val onFailure: (error: DapiError) -> Unit,
    private val onSuccess: (identity: DapiIdentityResponse) -> Unit,
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalConnection: InternalDapiConnection) {
        // ConnectionProcessor.networkingSource must be set before invoke, or the non-null
        // assertion throws.
        val identityRequest = IdentityRequest(
            internalConnection,
            DapiProcessor.scope,
            ConnectionProcessor.networkingSource!!,
            { identity: DapiIdentityDTO ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // A null exposed result becomes an invalid response error, so onSuccess never
                    // receives null.
                    identity.exposed()?.let(onSuccess) ?: onFailure(ErrorProcessor.invalidResponseError())
                }
            },
            { error: DapiError ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    onFailure(error)
                }
            }
        )
        // When networkingQueue is null, the request is not queued and neither callback runs.
        ConnectionProcessor.networkingQueue?.enqueue(identityRequest)
    }
}
