/*
 * Creates the num-pad view model for an activity, passing the networking source and queue
 * processor through DapiNumPadViewModelFactory.
 */
package co.selnotix.connect.di.containers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import co.selnotix.connect.components.autoflow.numpad.DapiNumPadViewModelFactory
import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadViewModel
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

internal class NumPadContainer(
    private val activity: FragmentActivity,
    private val networkingSource: NetworkingSource,
    private val networkingQueue: NetworkingQueueProcessor
) {
    internal fun createNumPadViewModel(): DapiNumPadViewModel {
        // Scoped to the activity, so repeat calls return the same view model and the factory runs
        // only on first creation.
        return ViewModelProvider(activity, DapiNumPadViewModelFactory(networkingSource, networkingQueue))
            .get(DapiNumPadViewModel::class.java)
    }
}
