/*
 * Acts as the success step once a stored connection is resolved. Invoking it with that connection
 * asks DataProcessor for accounts metadata, then relays the result to onSuccess or the error to
 * onFailure, adding nothing of its own.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Runs once the connection is resolved and forwards the accounts metadata or the error to the
 * given callbacks.
 */
internal class ConnectionProcessorGetAccountsMetaData(private val onSuccess: (AccountsMetaData) -> Unit, private val onFailure: (DapiError) -> Unit): (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        DataProcessor.getAccountsMetaData(internalDapiConnection, { onSuccess(it) }, { onFailure(it) })
    }
}
