package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Connection processor delete failure.
 *
 * Forwards the error to [onFailure].
 */
internal class ConnectionProcessorDeleteFailure(private val onFailure: (DapiError) -> Unit) : (DapiError) -> Unit {
    /**
     * Passes the error through unchanged; nothing is retried or logged here.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
