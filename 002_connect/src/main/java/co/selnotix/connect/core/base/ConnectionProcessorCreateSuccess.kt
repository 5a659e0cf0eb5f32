package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiConnection

/**
 * Connection processor creation success processing.
 *
 * Forwards the created connection to [onSuccess].
 */
internal class ConnectionProcessorCreateSuccess(private val onSuccess: (DapiConnection) -> Unit) : (DapiConnection) -> Unit {
    /**
     * Passes the connection through unchanged; nothing is stored or altered here.
     */
    override fun invoke(connection: DapiConnection) {
        onSuccess(connection)
    }
}
