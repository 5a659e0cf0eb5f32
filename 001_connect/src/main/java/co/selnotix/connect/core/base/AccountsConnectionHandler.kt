/*
 * Builds an accounts request for an internal connection and enqueues it on the shared networking
 * queue, using the shared DapiProcessor scope. Success goes through AccountsRequestHandler, which
 * receives both the internal and public connections; errors go back to the caller's onFailure.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.AccountsRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** @suppress */
internal class AccountsConnectionHandler(private val connection: DapiConnection,
                                         private val onFailure: (DapiError) -> Unit,
                                         private val onSuccess: (DapiAccountsResponse) -> Unit): (InternalDapiConnection) -> Unit {
    /**
     * Success handling comes from AccountsRequestHandler; failures are posted to the main
     * dispatcher before reaching the caller.
     */
    override fun invoke(internalConnection: InternalDapiConnection) {
        val scope = DapiProcessor.scope
        // ConnectionProcessor.networkingSource must be set before invoke runs, because it is
        // force-unwrapped with !! when the request is built.
        val processor = ConnectionProcessor.networkingSource
        val request = AccountsRequest(
            connection = internalConnection,
            scope = scope,
            networkingSource = processor!!,
            onSuccess = AccountsRequestHandler(internalConnection, connection, onFailure, onSuccess),
            onFailure = {
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    onFailure(it)
                }
            }
        )

        // If networkingQueue is null, the request is never enqueued and neither callback fires.
        ConnectionProcessor.networkingQueue?.enqueue(request)
    }
}
