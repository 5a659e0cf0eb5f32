package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Forwards an error that occurred while retrieving the connection for the parameters
 * to the function passed as a parameter.
 */
internal class ConnectionParametersFailureForwarder(
    private val onFailure: (error: DapiError) -> Unit
) : (DapiError) -> Unit {
    /**
     * Passes the error on unchanged, on the caller's thread.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
