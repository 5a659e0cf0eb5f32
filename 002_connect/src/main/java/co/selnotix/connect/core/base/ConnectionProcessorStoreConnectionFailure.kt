/*
 * As a (DapiError) -> Unit function object, it can stand in for an error callback; it adds nothing
 * to the error.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Passes the error on to the caller unchanged.
 */
internal class ConnectionProcessorStoreConnectionFailure(private val onFailure: (DapiError) -> Unit): (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
