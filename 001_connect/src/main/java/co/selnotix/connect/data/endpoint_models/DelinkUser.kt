/*
 * Gson maps a JSON response onto this model. Here status, msg and operationID are declared as
 * non-null Strings.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

data class DelinkUser(
    @SerializedName("status")  internal val status: String,
    @SerializedName("msg") val msg: String,
    @SerializedName("operationID") val operationID: String,
    @SerializedName("success") internal val success: Boolean? = false,
    @SerializedName("type") internal val type: String?,
)
