/*
 * Fetches accounts metadata for an internal connection by building an AccountsMetaDataRequest with
 * the shared scope and networking source, then enqueuing it. Both outcomes are delivered on the
 * main dispatcher. A DTO whose exposed() returns null is reported as an invalid-response error,
 * not as a success.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsMetaDataDTO
import co.selnotix.connect.data.networking.requests.AccountsMetaDataRequest

import co.selnotix.connect.common.ErrorProcessor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AccountsMetaDataConnectionHandler(
    private val onFailure: (DapiError) -> Unit,
    private val onSuccess: (DapiAccountsMetaDataResponse) -> Unit
): (InternalDapiConnection) -> Unit {

    override fun invoke(internalConnection: InternalDapiConnection) {
        val scope = DapiProcessor.scope
        // networkingSource must already be set, because it is force-unwrapped with !! below.
        val processor = ConnectionProcessor.networkingSource
        val request = AccountsMetaDataRequest(
            connection = internalConnection,
            scope = scope,
            networkingSource = processor!!,
            onSuccess = { dto: DapiAccountsMetaDataDTO ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    val response = dto.exposed()
                    // A null here means the DTO could not be turned into a public response, so the
                    // caller gets an error, never a null success.
                    if (response == null) {
                        onFailure(ErrorProcessor.invalidResponseError())
                    } else {
                        onSuccess(response)
                    }
                }
            },
            onFailure = {
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    onFailure(it)
                }
            }
        )

        // If networkingQueue is null, the request is dropped and neither callback runs.
        ConnectionProcessor.networkingQueue?.enqueue(request)
    }
}
