/*
 * Finishes storing a new connection. It first fetches accounts metadata with the connection and
 * copies the country name and swift code onto it. It then persists it through
 * DataProcessor.updateConnection and gives its public form to onSuccess. Being a no-argument
 * function, it runs only when the holder invokes it.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

internal class ConnectionProcessorStoreConnection(private val internalConnection: InternalDapiConnection, private val onSuccess: (DapiConnection) -> Unit, private val onFailure: (DapiError) -> Unit): () -> Unit {
    override fun invoke() {

        DataProcessor.getAccountsMetaData(internalConnection, {
            internalConnection.country = it.accountsMetadata.country.name
            internalConnection.swiftCode = it.accountsMetadata.swiftCode

            // Country and swift code are set first so the stored connection carries them. On
            // metadata failure nothing is stored.
            DataProcessor.updateConnection(internalConnection)

            onSuccess(internalConnection.generatePublicConnection())
        }) {
            onFailure(it)
        }
    }
}
