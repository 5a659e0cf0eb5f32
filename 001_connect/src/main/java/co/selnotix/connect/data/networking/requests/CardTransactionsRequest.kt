/*
 * Requests the transactions of one card between two dates, in the same flow as the other data
 * requests. invoke checks for a user secret, builds the body inside an IO coroutine, and uses a
 * shared collector that turns Error into onFailure and Success into onSuccess, each followed by
 * onComplete. The transaction type picks which of three actions the body names.
 */
package co.selnotix.connect.data.networking.requests

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiTransactionsType
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import co.selnotix.connect.data.models.dto.DapiTransactionsDTO
import co.selnotix.connect.data.networking.sources.NetworkingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class CardTransactionsRequest(
    override val connection: InternalDapiConnection,
    override val scope: CoroutineScope,
    private val networkingSource: NetworkingSource,
    private val card: DapiCardsDTO.DapiCard,
    private val fromDate: String,
    private val toDate: String,
    private val type: DapiTransactionsType,
    private val onSuccess: (DapiTransactionsDTO) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : InternalDapiRequest {

    override operator fun invoke(onComplete: () -> Unit) {
        if (userSecret == null) {
            invalidRequestParameters(networkingSource, onFailure)
            return
        }
        // One collector is handed to the source and also collects the returned flow
        val collector = FlowCollector<Resource<DapiTransactionsDTO>> {
            when (it) {
                is Resource.Error -> {
                    onFailure(it.error!!)
                    onComplete.invoke()
                }
                is Resource.Loading -> {
                    //Nothing
                }
                is Resource.Success -> {
                    onSuccess.invoke(it.data!!)
                    onComplete.invoke()
                }
            }
        }
        // body() and mfaBody() are evaluated inside the coroutine, so extraBody is read on the IO
        // thread when the job runs, not when invoke is called.
        scope.launch(Dispatchers.IO) {
            networkingSource.getTransactions(body(), mfaBody(), collector).collect(collector)
        }
    }

    override fun body(): HashMap<String, Any?> {
        val extraBody = Dapi.configurations.extraBody
        return InternalDapiRequest.basicRequestBody(connection, userSecret!!, extraBody).apply {
            // For example, type ENRICHED puts "/data/enrichedTransactions/get" as the action.
            // Because this when is an expression with no else branch, it must name every
            // DapiTransactionsType value.
            val action = when(type){
                DapiTransactionsType.CATEGORIZED -> "/data/categorizedTransactions/get"
                DapiTransactionsType.ENRICHED -> "/data/enrichedTransactions/get"
                DapiTransactionsType.DEFAULT -> "/data/transactions/get"
            }
            put("action", action)
            put("cardID", card.id)
            // fromDate and toDate are sent exactly as given, and this code checks neither their
            // format nor their order.
            put("fromDate", fromDate)
            put("toDate", toDate)
        }
    }
}
