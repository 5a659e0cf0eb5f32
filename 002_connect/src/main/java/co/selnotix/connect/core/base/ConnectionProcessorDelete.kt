package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.DelinkUser
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Connection processor delete.
 *
 * Delinks the user of the connection and reports the result to [onSuccess] or [onFailure].
 */
internal class ConnectionProcessorDelete(private val onSuccess: (DelinkUser) -> Unit, private val onFailure: (DapiError) -> Unit) : (InternalDapiConnection) -> Unit{
    /**
     * This only delinks the user. It does not clear the stored accounts or update the persisted
     * connection, whatever the outcome.
     */
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        DataProcessor.delinkUser(internalConnection = internalDapiConnection, onSuccess = {
            onSuccess(it)
        }, onFailure = {
            onFailure(it)
        })
    }

}
