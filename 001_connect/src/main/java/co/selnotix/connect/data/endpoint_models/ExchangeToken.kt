/*
 * Gson fills this model from a JSON response. accessToken defaults to an empty string and success
 * to false. accessToken, msg and operationID are public, while the rest stay module-internal.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

data class ExchangeToken(
    @SerializedName("success") internal val success: Boolean? = false,
    @SerializedName("accessToken") val accessToken: String? = "",
    @SerializedName("status") internal val status: String,
    @SerializedName("msg") val msg: String,
    @SerializedName("operationID") val operationID: String,
    @SerializedName("type") internal val type: String?,
)
