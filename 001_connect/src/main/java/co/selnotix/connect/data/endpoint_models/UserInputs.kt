/*
 * Pairs a query, its id and its index with a mutable answer, and Serializable lets instances go
 * through Java serialization.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * answer has no SerializedName, so Gson matches it by its field name.
 */
data class UserInputs(

	@SerializedName("query")
	val query: String? = "",

	@SerializedName("id")
	val id: String? = "",

	@SerializedName("index")
	val index: Int=0,

	var answer: String? = ""
): Serializable
