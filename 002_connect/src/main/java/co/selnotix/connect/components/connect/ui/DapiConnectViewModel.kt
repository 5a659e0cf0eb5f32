/*
 * Connects a bank account in two network steps. connect exchanges the token, caches the connection
 * and then queues the metadata request it was given. That request, built by getMetadataRequest,
 * stores the swift code and country, caches the connection again and reports success. Any failure
 * along the way goes through fireOnConnectionFailureCallback. exchangeTokenLiveData carries true
 * only after the whole chain succeeds, or the first error. The connect listener is always called
 * on the main thread before observers are updated.
 */
package co.selnotix.connect.components.connect.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.requests.AccountsMetaDataRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.utils.livedata.SingleStateLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal class DapiConnectViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource
) : ViewModel() {
    /**
     * Posted true only after the metadata step caches the connection. Errors from the token
     * exchange, either cache write or the metadata request are posted here as well.
     */
    val exchangeTokenLiveData = SingleStateLiveData<Boolean>()

    /**
     * Exchanges the token of the request's connection, caches the connection, then queues the
     * metadata request. The connection carries its own user secret.
     */
    fun connect(metadataRequest: AccountsMetaDataRequest, userSecret: String) {
        val connection = metadataRequest.connection
        viewModelScope.launch {
            // flowOn moves the upstream exchange work to IO, while collect runs in
            // viewModelScope's main dispatcher.
            networkingSource.exchangeToken(connection.userID, connection.connectionID, connection.accessCode, connection.tokenID)
                .flowOn(Dispatchers.IO)
                .collect {
                    // Any Resource value other than Error or Success is ignored.
                    if (it is Resource.Error) {
                        fireOnConnectionFailureCallback(it.error!!, connection.bankID)
                    } else if (it is Resource.Success) {
                        // The metadata request is queued only after the cache write succeeds; a
                        // failed write reports failure and queues nothing.
                        connectionCacheSource.insertOrReinsert(connection, viewModelScope, {
                            networkingQueueProcessor.enqueue(metadataRequest)
                        }) { error -> fireOnConnectionFailureCallback(error, connection.bankID) }
                    }
                }
        }
    }

    /**
     * On success the connection is cached again with its swift code and country, and the connect
     * listener is notified before observers see success.
     */
    fun getMetadataRequest(connection: InternalDapiConnection, userSecret: String) = AccountsMetaDataRequest(
        connection,
        viewModelScope,
        networkingSource,
        onSuccess = { accountsMetaDataDto ->
            connection.swiftCode = accountsMetaDataDto.accountsMetadata.swiftCode
            connection.country = accountsMetaDataDto.accountsMetadata.country?.code
            connectionCacheSource.insertOrReinsert(connection, viewModelScope, {
                // Switches to Main because this callback may not run on the UI thread. The
                // listener gets the public connection before observers see success.
                viewModelScope.launch(Dispatchers.Main) {
                    Dapi.connectListener?.onConnectionSuccessful(connection.generatePublicConnection())
                    exchangeTokenLiveData.postSuccess(true)
                }
            }) { error -> fireOnConnectionFailureCallback(error, connection.bankID) }
        },
        onFailure = { error -> fireOnConnectionFailureCallback(error, connection.bankID) }
    )

    /**
     * The listener gets the error and bank ID; observers get the error to show.
     */
    fun fireOnConnectionFailureCallback(dapiError: DapiError, bankID: String?) {
        // Runs on Main because callers reach this from network and cache callbacks on other
        // threads.
        viewModelScope.launch(Dispatchers.Main) {
            Dapi.connectListener?.onConnectionFailure(dapiError, bankID)
            exchangeTokenLiveData.postError(dapiError)
        }
    }
}
