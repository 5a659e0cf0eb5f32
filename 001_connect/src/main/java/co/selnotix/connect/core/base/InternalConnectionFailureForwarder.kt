package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Called when an error occurred while retrieving the [co.selnotix.connect.data.models.InternalDapiConnection].
 *
 * Then it forwards the error to the [onFailure] function passed as a parameter.
 */
internal class InternalConnectionFailureForwarder(
    private val onFailure: (error: DapiError) -> Unit
) : (DapiError) -> Unit {
    /**
     * Passes the error to onFailure unchanged, without switching threads.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
