/*
 * Supplies the accounts screen's view model to the lifecycle provider, passing along the
 * networking source, queue processor and connection cache given when the factory was built.
 */
package co.selnotix.connect.presentation.accounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

internal class DapiAccountsViewModelFactory(
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for DapiAccountsViewModel or any supertype it can be assigned to, and
        // the unchecked cast then returns this model as the requested type.
        if (modelClass.isAssignableFrom(DapiAccountsViewModel::class.java)) {
            return DapiAccountsViewModel(networkingSource, networkingQueueProcessor, connectionCacheSource) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
