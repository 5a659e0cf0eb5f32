/*
 * Models the SDK variables response. Gson fills it from JSON, and Room stores it as a row of the
 * dapi_sdk_variables table, with the nested app configuration held in one column through
 * AppConfigConverter. Every property is nullable with a null default, so a key missing from the
 * JSON leaves null.
 */
package co.selnotix.connect.data.endpoint_models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import com.google.gson.annotations.SerializedName

/**
 * Rows are keyed by order, and the other response fields become columns.
 */
@Entity(tableName = "dapi_sdk_variables")
data class SdkVariables(

	@PrimaryKey
	val order:Int? = null,

	@field:SerializedName("appConfig")@TypeConverters(AppConfigConverter::class)
	val appConfig: AppConfig? = null,

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("operationID")
	val operationID: String? = null,

	@field:SerializedName("msg")
	val msg: String? = null,

	@field:SerializedName("success")
	val success: Boolean? = null
) {
	/**
	 * Colour scheme, countries, transfer limits and server URL, which AppConfigConverter turns
	 * into the single stored column.
	 */
	data class AppConfig(

		@field:SerializedName("colorScheme")
		val colorScheme: String? = null,

		@field:SerializedName("countries")
		val countries: List<String>? = null,

		@field:SerializedName("isBenefsSet")
		val isBenefsSet: Boolean? = null,

		@field:SerializedName("maxTransferAmount")
		val maxTransferAmount: Int? = null,

		@field:SerializedName("minTransferAmount")
		val minTransferAmount: Int? = null,

		@field:SerializedName("serverURL")
		val serverURL: String? = null
	)
}
