/*
 * Pairs a non-null list of transactions with a nullable operation ID; each entry nests
 * DapiCurrency and DapiBrandDetails.
 */
package co.selnotix.connect.data.endpoint_models

import co.selnotix.connect.data.models.dto.DapiBrandDetails
import co.selnotix.connect.data.models.dto.DapiCurrency

data class DapiTransactionsResponse(
    val transactions: List<DapiTransaction>,
    val operationID: String?
) {
    /**
     * Only amount is non-null; beforeAmount, afterAmount and all other fields may be null.
     */
    data class DapiTransaction(
        val amount: Double,
        val type: String?,
        val date: String?,
        val beforeAmount: Double?,
        val description: String?,
        val currency: DapiCurrency?,
        val details: String?,
        val afterAmount: Double?,
        val category: String?,
        val brandDetails: DapiBrandDetails?,
        val reference: String?
    )
}
