/*
 * As a (DapiError) -> Unit function object, it can be handed in as an error callback; it adds no
 * logging or wrapping.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Passes an error from loading the stored connections on unchanged.
 */
internal class ConnectionProcessorGetInternalConnectionFailure(private val onFailure: (DapiError) -> Unit): (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
