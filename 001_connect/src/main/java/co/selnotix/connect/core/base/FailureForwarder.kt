package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Invokes the [onFailure] callback with the provided error.
 */
internal class FailureForwarder(
    private val onFailure: (DapiError) -> Unit
) : (DapiError) -> Unit {

    /**
     * Passes the error through unchanged, without switching threads.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }

}
