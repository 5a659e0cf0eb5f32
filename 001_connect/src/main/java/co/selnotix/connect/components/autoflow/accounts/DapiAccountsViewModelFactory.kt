/*
 * Builds DapiAccountsViewModel for ViewModelProvider, passing it the networking source, networking
 * queue and connection cache source this factory was constructed with, and rejects any other
 * requested class with IllegalArgumentException.
 */
package co.selnotix.connect.components.autoflow.accounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsViewModel
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

internal class DapiAccountsViewModelFactory(
    private val networkingSource: NetworkingSource,
    private val networkingQueue: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource,
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also matches a request for a supertype such as ViewModel itself,
            // which then gets a DapiAccountsViewModel; the unchecked cast to T relies on this
            // check.
            modelClass.isAssignableFrom(DapiAccountsViewModel::class.java) -> DapiAccountsViewModel(
                networkingSource,
                networkingQueue,
                connectionCacheSource
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
