package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Connection processor get accounts failure.
 *
 * Forwards the error to [onFailure].
 */
internal class ConnectionProcessorGetAccountsFailure(private val onFailure: (DapiError) -> Unit) :
    (DapiError) -> Unit {
    /**
     * Passes the error through unchanged; stored accounts are left as they were.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }

}
