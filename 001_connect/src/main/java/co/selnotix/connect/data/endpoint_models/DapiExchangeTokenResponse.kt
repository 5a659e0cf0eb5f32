/*
 * Holds a token-exchange JSON reply parsed by Gson; success, status and type are module-internal,
 * while accessToken, msg and operationID are public.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

data class DapiExchangeTokenResponse(
    @SerializedName("success")
    internal val success : Boolean? = false,
    @SerializedName("accessToken")
    val accessToken : String? = "",
    @SerializedName("status")
    internal val status : String,
    @SerializedName("msg")
    val msg : String,
    @SerializedName("operationID")
    val operationID : String,
    @SerializedName("type")
    internal val type : String?)
