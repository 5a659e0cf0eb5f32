/*
 * Gson-mapped transactions response that also carries the shared response fields, which are handed
 * to DapiResponseDTO. exposed() converts it to a DapiTransactionsResponse by mapping each
 * transaction through its own exposed() and keeping operationID. A transaction with no amount is
 * dropped.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import com.google.gson.annotations.SerializedName

/**
 * The overridden fields go to the DapiResponseDTO constructor by position in the order msg,
 * operationID, hlAPIStep, status, userInputs, success, type. That order differs from their order
 * here, so a reordering must match the superclass parameters.
 */
internal data class DapiTransactionsDTO(
    @SerializedName("transactions")
    val transactions: List<DapiTransaction>,
    @SerializedName("hlAPIStep")
    override val hlAPIStep: String?,
    @SerializedName("operationID")
    override val operationID: String?,
    @SerializedName("success")
    override val success: Boolean?,
    @SerializedName("userInputs")
    override val userInputs: List<DapiUserInputs>?,
    @SerializedName("status")
    override val status: String,
    @SerializedName("msg")
    override val msg: String?,
    @SerializedName("type")
    override val type: String?,
) : DapiResponseDTO(msg, operationID, hlAPIStep, status, userInputs, success, type) {



    /**
     * Zero transactions give a response with an empty list, but a non-empty list whose entries all
     * lack an amount gives null. For example, three entries with one null amount yield a response
     * with two, while two entries with null amounts yield null.
     */
    fun exposed(): DapiTransactionsResponse? {
        if (transactions.isEmpty()) return DapiTransactionsResponse(
            emptyList(), operationID
        )
        val exposedTransactions = transactions.mapNotNull { it.exposed() }
        if (exposedTransactions.isEmpty()) return null
        return DapiTransactionsResponse(
            exposedTransactions, operationID
        )
    }

    internal data class DapiTransaction(
        @SerializedName("amount")
        val amount: Double?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("date")
        val date: String?,
        @SerializedName("beforeAmount")
        val beforeAmount: Double?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("currency")
        val currency: DapiCurrency?,
        @SerializedName("details")
        val details: String?,
        @SerializedName("afterAmount")
        val afterAmount: Double?,
        @SerializedName("category")
        val category: String?,
        @SerializedName("brandDetails")
        val brandDetails: DapiBrandDetails?,
        @SerializedName("reference")
        val reference: String?
    ) {
        /**
         * amount is the only field checked. A null amount returns null so the outer mapNotNull
         * drops the entry, and every other field is passed through unchanged in declaration order.
         */
        fun exposed(): DapiTransactionsResponse.DapiTransaction? {
            if (amount == null) return null
            return DapiTransactionsResponse.DapiTransaction(
                amount,
                type,
                date,
                beforeAmount,
                description,
                currency,
                details,
                afterAmount,
                category,
                brandDetails,
                reference
            )
        }
    }
}
