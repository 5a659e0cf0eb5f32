/*
 * Fetches the identity data of a bank connection and hands it to callbacks. It follows the same
 * steps as the transfer request: check that a secret exists, build a collector that maps each
 * emission to a callback and onComplete, then launch the network call on IO with the action-tagged
 * body and the MFA branding map.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiIdentityDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class IdentityRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val onSuccess: (DapiIdentityDTO) -> Unit,
    private val onFailure: (DapiError) -> Unit,
) : InternalDapiRequest {
    override operator fun invoke(onComplete: () -> Unit) {
        // With no secret, the failure callback gets INVALID_CONNECTION and the method returns
        // before any network call or onComplete.
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onFailure = onFailure)
            return
        }
        // Only Error and Success trigger callbacks, each followed by onComplete; a null error or
        // null data inside them throws.
        val collector = object : FlowCollector<Resource<DapiIdentityDTO>> {
            override suspend fun emit(value: Resource<DapiIdentityDTO>) {
                when (value) {
                    is Resource.Error -> {
                        onFailure(value.error!!)
                        onComplete()
                    }
                    is Resource.Loading -> {}
                    is Resource.Success -> {
                        onSuccess(value.data!!)
                        onComplete()
                    }
                }
            }
        }
        scope.launch(Dispatchers.IO) {
            // The same collector is passed to the source and also collects the returned flow.
            networkingSource.getIdentity(this@IdentityRequest.body(), this@IdentityRequest.mfaBody(), collector).collect(collector)
        }
    }

    /**
     * The identity body is only the shared fields plus the action path, with no extra parameters.
     */
    override fun body(): HashMap<String, Any?> {
        return HashMap<String, Any?>().also {
            it.putAll(InternalDapiRequest.basicRequestBody(connection, userSecret!!, Dapi.configurations.extraBody))
            it["action"] = "/data/identity/get"
        }
    }
}
