/*
 * Asks the server for metadata about the connection's accounts and reports the outcome through
 * onSuccess or onFailure. invoke() checks userSecret, builds one collector that turns Resource
 * emissions into callbacks, and launches the source call on the supplied scope. body() is the
 * basic request body with only the accounts-metadata action added.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiEndpoints
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsMetaDataDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Needs no input beyond the connection. The launched call is cancelled with the scope, and then
 * neither callback nor onComplete fires.
 */
internal class AccountsMetaDataRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val onSuccess: (DapiAccountsMetaDataDTO) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : InternalDapiRequest {
    /**
     * A null userSecret is reported through invalidRequestParameters and nothing is launched,
     * because body() dereferences userSecret with !!.
     */
    override operator fun invoke(onComplete: () -> Unit) {
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onFailure)
            return
        }
        // One collector is handed to the source and also collects the returned flow
        val collector = FlowCollector<Resource<DapiAccountsMetaDataDTO>> {
            // Loading is ignored. Error and Success each call their callback, then onComplete.
            when (it) {
                is Resource.Error -> {
                    // onFailure and onComplete run one after the other with no finally, so if
                    // onFailure throws, onComplete is skipped.
                    onFailure(it.error!!)
                    onComplete.invoke()
                }
                is Resource.Loading -> {
                    //Nothing
                }
                is Resource.Success -> {
                    // The !! assumes a Success always carries data; a null would throw before
                    // onComplete.
                    onSuccess.invoke(it.data!!)
                    onComplete.invoke()
                }
            }
        }
        // Collection runs on Dispatchers.IO, so the callbacks it triggers are not on the caller's
        // thread.
        scope.launch(Dispatchers.IO) {
            // Building body() and mfaBody() inside the launched block means the request is
            // assembled on an IO thread.
            networkingSource.getAccountsMetaData(body(), mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        val extraBody = Dapi.configurations.extraBody
        return InternalDapiRequest.basicRequestBody(connection, userSecret!!, extraBody).apply {
            // This put follows basicRequestBody, so it replaces any action entry that map might
            // already contain.
            put(NetworkingConstants.ACTION, DapiEndpoints.ACCOUNTS_METADATA)
        }
    }
}
