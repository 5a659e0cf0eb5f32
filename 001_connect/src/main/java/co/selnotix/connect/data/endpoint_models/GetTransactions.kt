/*
 * Holds a transactions-list response that Gson reads, with the same step, status and message keys
 * as the beneficiaries response.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

/**
 * Gson reads absent keys as null or false, not the defaults shown, because some parameters lack
 * defaults.
 */
data class GetTransactions(
    @SerializedName("hlAPIStep")
    internal val hlAPIStep: String?,
    @SerializedName("operationID")
    val operationID: String = "",
    @SerializedName("success")
    internal val success: Boolean = false,
    @SerializedName("transactions")
    val transactions: List<TransactionsItem>?,
    @SerializedName("userInputs")
    internal val userInputs: List<UserInputs>?,
    @SerializedName("status")
    internal val status: String = "",
    @SerializedName("msg")
    val msg: String,
    @SerializedName("type")
    val type: String?
)
