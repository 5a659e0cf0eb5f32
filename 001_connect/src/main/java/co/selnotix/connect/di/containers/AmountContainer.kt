/*
 * Builds the amount screen's view model, scoped to the given activity, from a networking source
 * and queue processor; unlike the accounts and connect containers it passes no connection cache.
 */
package co.selnotix.connect.di.containers

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.presentation.amount.DapiAmountViewModel
import co.selnotix.connect.presentation.amount.DapiAmountViewModelFactory

internal class AmountContainer(
    private val activity: ComponentActivity,
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor
) {

    internal fun createAmountViewModel(): DapiAmountViewModel {
        // Repeated calls for the same activity return the same view model, because the factory
        // runs only the first time.
        return ViewModelProvider(
            activity, DapiAmountViewModelFactory(
                networkingSource,
                networkingQueueProcessor,
            )
        ).get(DapiAmountViewModel::class.java)
    }


}
