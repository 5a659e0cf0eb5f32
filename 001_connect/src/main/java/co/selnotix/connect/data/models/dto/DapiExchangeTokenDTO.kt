/*
 * Holds an access token next to the common status fields. It forwards msg, operationID, status,
 * success and type to DapiResponseDTO with a null step and null user inputs.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

data class DapiExchangeTokenDTO(
    @SerializedName("accessToken") val accessToken: String? = "",
    @SerializedName("success") override val success: Boolean?,
    @SerializedName("status") override val status: String,
    @SerializedName("msg") override val msg: String,
    @SerializedName("operationID") override val operationID: String?,
    @SerializedName("type") override val type: String?
) : DapiResponseDTO(msg, operationID, null, status, null, success, type)
