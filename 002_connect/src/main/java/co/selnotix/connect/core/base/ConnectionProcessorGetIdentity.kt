/*
 * Invoking it with a resolved connection asks DataProcessor for that connection's identity, then
 * relays the result to onSuccess or the error to onFailure. It stores both callbacks so it fits an
 * (InternalDapiConnection) -> Unit slot.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Identity
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Runs once the connection is resolved and forwards the identity or the error to the given
 * callbacks.
 */
internal class ConnectionProcessorGetIdentity(private val onSuccess: (Identity) -> Unit, private val onFailure: (DapiError) -> Unit): (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        DataProcessor.getIdentity(internalDapiConnection, { onSuccess(it) }, { onFailure(it) })
    }
}
