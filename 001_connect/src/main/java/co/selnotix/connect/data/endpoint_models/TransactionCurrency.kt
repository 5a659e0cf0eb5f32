/*
 * Holds a transaction's currency code and name from JSON, each defaulting to empty.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

data class TransactionCurrency(

	@field:SerializedName("code")
	val code: String = "",

	@field:SerializedName("name")
	val name: String = ""
)
