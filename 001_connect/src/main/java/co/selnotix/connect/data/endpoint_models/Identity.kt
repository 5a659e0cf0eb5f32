/*
 * Gson model of an identity response: the outer Identity carries the operation's status, success
 * flag, ID, message and optional step, user inputs and type, and nests one DapiIdentity holding an
 * Address and a list of Number entries. Gson matches JSON keys through each SerializedName, so
 * renaming a property leaves the mapping unchanged.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

/**
 * Properties marked internal are visible only inside this module, while identity, operationID, msg
 * and type are public.
 */
data class Identity(

	@SerializedName("hlAPIStep")
	internal val hlAPIStep: String?,

	@SerializedName("identity")
	val identity: DapiIdentity,

	@SerializedName("operationID")
	val operationID: String,

	@SerializedName("status")
	internal val status: String,

	@SerializedName("success")
	internal val success: Boolean,

	@SerializedName("userInputs")
	internal val userInputs: List<UserInputs>?,

	@SerializedName("msg")
	val msg: String,

	@SerializedName("type")
	val type: String?
) {

	/**
	 * Fields typed Any? take whatever JSON value arrives, so readers must check its runtime type
	 * before use.
	 */
	data class DapiIdentity(
			@SerializedName("address")
			val address: Address,

			@SerializedName("dateOfBirth")
			val dateOfBirth: Any?,

			@SerializedName("emailAddress")
			val emailAddress: String,

			@SerializedName("identification")
			val identification: Any?,

			@SerializedName("name")
			val name: String,

			@SerializedName("nationality")
			val nationality: Any?,

			@SerializedName("numbers")
			val numbers: List<Number>
	) {

		data class Address(
				@SerializedName("area")
				val area: String,

				@SerializedName("building")
				val building: String,

				@SerializedName("city")
				val city: Any?,

				@SerializedName("country")
				val country: String,

				@SerializedName("flat")
				val flat: Any?,

				@SerializedName("full")
				val full: String,

				@SerializedName("poBox")
				val poBox: String,

				@SerializedName("state")
				val state: String
		)

		/**
		 * Each entry pairs a type label with its value, both kept as strings.
		 */
		data class Number(
				@SerializedName("type")
				val type: String,

				@SerializedName("value")
				val value: String
		)
	}
}
