/*
 * Builds the connect screen's view model from the networking source, queue processor and
 * connection cache given to the constructor, tied to the lifetime of the given activity.
 */
package co.selnotix.connect.di.containers

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.presentation.connect.DapiConnectViewModel
import co.selnotix.connect.presentation.connect.DapiConnectViewModelFactory

internal class ConnectContainer(
    private val activity: ComponentActivity,
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource
) {

    internal fun createConnectViewModel(): DapiConnectViewModel {
        // The factory is used only when the activity's store has no DapiConnectViewModel yet, so a
        // later call gets the existing one with its original dependencies.
        return ViewModelProvider(
            activity,
            DapiConnectViewModelFactory(
                networkingSource,
                networkingQueueProcessor,
                connectionCacheSource
            )
        ).get(DapiConnectViewModel::class.java)
    }


}
