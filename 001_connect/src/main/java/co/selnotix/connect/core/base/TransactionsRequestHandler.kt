package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiTransactionsDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Called when the transactions request succeeds; delivers the exposed response on the main thread,
 * or an invalid response error when there is none.
 */
internal class TransactionsRequestHandler(
    private val onFailure: (error: DapiError) -> Unit,
    private val onSuccess: (transactions: DapiTransactionsResponse) -> Unit
) : (DapiTransactionsDTO) -> Unit {
    override fun invoke(dto: DapiTransactionsDTO) {
        // Returns at once. The callback runs later on the main thread, whatever thread called
        // this.
        DapiProcessor.scope.launch(Dispatchers.Main) {
            dto.exposed()?.let(onSuccess) ?: onFailure(ErrorProcessor.invalidResponseError())
        }
    }
}
