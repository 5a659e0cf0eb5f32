/*
 * Models one transaction read from JSON, with its amount, the balances before and after it, its
 * description and type, and a nested currency.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default except currency, so Kotlin callers must always pass one.
 */
data class TransactionsItem(

	@field:SerializedName("date")
	val date: String = "",

	@field:SerializedName("amount")
	val amount: Double = 0.0,

	@field:SerializedName("beforeAmount")
	val beforeAmount: Double = 0.0,

	@field:SerializedName("description")
	val description: String = "",

	@field:SerializedName("currency")
	val currency: TransactionCurrency,

	@field:SerializedName("details")
	val details: String? = null,

	@field:SerializedName("type")
	val type: String = "",

	@field:SerializedName("afterAmount")
	val afterAmount: Double = 0.0
)
