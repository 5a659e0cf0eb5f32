/*
 * Defers retrieval of the internal connection by holding the connection and callbacks until
 * invoke.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Calls the [ConnectionProcessor.processInternalConnectionRetrieval] method
 * with the [connection] and the callbacks passed as parameters.
 */
internal class InternalConnectionRetrieval(
    private val connection: DapiConnection,
    private val onSuccess: (connection: InternalDapiConnection) -> Unit,
    private val onFailure: (error: DapiError) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Results go straight to the stored callbacks, with no handling added here.
        ConnectionProcessor.processInternalConnectionRetrieval(
            connection,
            onSuccess,
            onFailure
        )
    }
}
