/*
 * Builds DapiAmountViewModel for ViewModelProvider, supplying the two networking dependencies the
 * provider cannot create by itself.
 */
package co.selnotix.connect.presentation.amount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

/**
 * The cast to T is unchecked, but it only runs after the isAssignableFrom test passes.
 */
@Suppress("UNCHECKED_CAST")
internal class DapiAmountViewModelFactory(
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts DapiAmountViewModel or any supertype of it, and any other requested class falls
        // through to the exception.
        if (modelClass.isAssignableFrom(DapiAmountViewModel::class.java)) {
            return DapiAmountViewModel(networkingSource, networkingQueueProcessor) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
