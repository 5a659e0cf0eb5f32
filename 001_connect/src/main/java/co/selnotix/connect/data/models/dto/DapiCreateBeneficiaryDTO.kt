/*
 * Holds a Gson-parsed create-beneficiary reply and reduces it to a DapiCreateBeneficiaryResponse
 * that keeps only status and operationID.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse

import com.google.gson.annotations.SerializedName

data class DapiCreateBeneficiaryDTO(
    @SerializedName("hlAPIStep") override val hlAPIStep: String?,
    @SerializedName("status") override val status: String,
    @SerializedName("userInputs") override val userInputs: List<DapiUserInputs>?,
    @SerializedName("success") override val success: Boolean = false,
    @SerializedName("msg") override val msg: String,
    @SerializedName("operationID") override val operationID: String?,
    @SerializedName("type") override val type: String?
) : DapiResponseDTO(
    msg,
    operationID,
    hlAPIStep,
    status,
    userInputs,
    success,
    type
) {

    /**
     * Never returns null, unlike the cards conversion; a null operationID is passed on as is.
     */
    fun exposed(): DapiCreateBeneficiaryResponse {
        return DapiCreateBeneficiaryResponse(
            status,
            operationID
        )
    }

}
