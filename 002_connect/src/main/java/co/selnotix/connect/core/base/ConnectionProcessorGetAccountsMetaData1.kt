package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Runs once the connection is resolved and forwards the accounts metadata or the error to the
 * given callbacks.
 */
internal class ConnectionProcessorGetAccountsMetaData1(private val onSuccess: (AccountsMetaData) -> Unit, private val onFailure: (DapiError) -> Unit): (InternalDapiConnection) -> Unit {
    override fun invoke(p1: InternalDapiConnection) {
        DataProcessor.getAccountsMetaData(p1, { onSuccess(it) }, { onFailure(it) })
    }
}
