package co.selnotix.connect.components.autoflow.numpad

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadViewModel
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

internal class DapiNumPadViewModelFactory(
    private val networkingSource: NetworkingSource,
    private val networkingQueue: NetworkingQueueProcessor,
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(DapiNumPadViewModel::class.java) -> DapiNumPadViewModel(
                networkingSource,
                networkingQueue
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
