/*
 * Handles an accounts response by storing the raw accounts on the internal connection and their
 * exposed forms on the public one. It then saves the internal connection to the cache, if a cache
 * source is set. Finally, on the main dispatcher, it delivers the exposed response, or an
 * invalid-response error when exposing it yields null.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AccountsRequestHandler(private val internalConnection: InternalDapiConnection, private val connection: DapiConnection,  private val onFailure:(DapiError) -> Unit, private val onSuccess:(DapiAccountsResponse) -> Unit): (DapiAccountsDTO) -> Unit {
    override fun invoke(response: DapiAccountsDTO) {
        internalConnection.accounts = response.accounts.toMutableList()
        // Accounts whose exposed() returns null are dropped, so the public list can be shorter
        // than the internal one.
        connection.accounts = response.accounts.mapNotNull {
            it.exposed()
        }
        ConnectionProcessor.connectionCacheSource?.update(internalConnection)
        DapiProcessor.scope.launch(Dispatchers.Main) {
            val res = response.exposed()
            res?.let {
                onSuccess(it)
            } ?: kotlin.run {
                onFailure(ErrorProcessor.invalidResponseError())
            }
        }
    }
}
