package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Connection processor get accounts.
 *
 * Fetches the accounts, reports them to [onSuccess], then stores them on both connections and
 * persists the internal connection.
 */
internal class ConnectionProcessorGetAccounts(
    private val onSuccess: (Accounts) -> Unit,
    private val connection: DapiConnection,
    private val onFailure: (DapiError) -> Unit
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        // onSuccess runs before the accounts are stored and persisted, so it still sees the old
        // accounts on both connections. Each connection gets its own list copy. On failure, the
        // stored accounts stay untouched.
        DataProcessor.getAccounts(internalConnection = internalDapiConnection, onSuccess = {
            onSuccess(it)
            internalDapiConnection.accounts = it.accounts.toMutableList()
            connection.accounts = it.accounts.toMutableList()
            DataProcessor.updateConnection(internalDapiConnection)
        }, onFailure = {
            onFailure(it)
        })

    }

}
