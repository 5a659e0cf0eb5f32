/*
 * Maps a delink response from JSON and passes its fields to DapiResponseDTO with a null hlAPIStep
 * and null userInputs, and exposed() turns it into the public response type.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse

import com.google.gson.annotations.SerializedName

data class DapiDelinkUserDTO(
    @SerializedName("status") override val status: String,
    @SerializedName("msg") override val msg: String?,
    @SerializedName("operationID") override val operationID: String?,
    @SerializedName("success") override val success: Boolean? = false,
    @SerializedName("type") override val type: String?
) : DapiResponseDTO(msg, operationID, null, status, null, success, type) {
    /**
     * Copies only status and operationID, so msg, success and type are left out of the returned
     * DapiDelinkUserResponse.
     */
    fun exposed() = DapiDelinkUserResponse(
        status,
        operationID
    )
}
