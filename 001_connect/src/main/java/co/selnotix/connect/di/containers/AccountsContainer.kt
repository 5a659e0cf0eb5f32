/*
 * Builds the accounts screen's view model from the networking source, queue processor and
 * connection cache given to the constructor, scoping it to the given activity.
 */
package co.selnotix.connect.di.containers

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.presentation.accounts.DapiAccountsViewModel
import co.selnotix.connect.presentation.accounts.DapiAccountsViewModelFactory

internal class AccountsContainer(
    private val activity: ComponentActivity,
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource
) {

    internal fun createAccountsViewModel(): DapiAccountsViewModel {
        // ViewModelProvider hands back the instance already held in the activity's store if there
        // is one, so the factory and the dependencies it carries are used only on the first call.
        return ViewModelProvider(
            activity,
            DapiAccountsViewModelFactory(
                networkingSource,
                networkingQueueProcessor,
                connectionCacheSource
            )
        ).get(DapiAccountsViewModel::class.java)
    }


}
