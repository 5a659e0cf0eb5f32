/*
 * Supplies the connect view model with its networking source, queue processor and connection
 * cache, which a ViewModelProvider cannot pass on its own.
 */
package co.selnotix.connect.presentation.connect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

internal class DapiConnectViewModelFactory(private val networkingSource: NetworkingSource, private val networkingQueueProcessor: NetworkingQueueProcessor, private val connectionCacheSource: DapiConnectionCacheSource) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Matches when the requested class is the view model or one of its supertypes; any
            // other class throws.
            modelClass.isAssignableFrom(DapiConnectViewModel::class.java) -> {
                DapiConnectViewModel(networkingSource, networkingQueueProcessor, connectionCacheSource) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
