/*
 * Maps the identity JSON into Gson-bound fields and converts it into a DapiIdentityResponse. The
 * outer DTO delegates to the nested DapiIdentity, whose name decides whether any response is
 * built, while the shared status fields arrive through overrides of DapiResponseDTO.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import com.google.gson.annotations.SerializedName

/**
 * Each override has its own backing field for Gson to fill, and the same values also reach the
 * base constructor.
 */
data class DapiIdentityDTO(
    @SerializedName("identity")
    val identity: DapiIdentity,
    @SerializedName("hlAPIStep")
    override val hlAPIStep: String?,
    @SerializedName("operationID")
    override val operationID: String?,
    @SerializedName("status")
    override val status: String?,
    @SerializedName("success")
    override val success: Boolean?,
    @SerializedName("userInputs")
    override val userInputs: List<DapiUserInputs>?,
    @SerializedName("msg")
    override val msg: String?,
    @SerializedName("type")
    override val type: String?
) : DapiResponseDTO(msg, operationID, hlAPIStep, status, userInputs, success, type) {


    fun exposed(): DapiIdentityResponse? {
        // A null name in the nested identity makes this whole result null too.
        val exposedIdentity = identity.exposed() ?: return null
        return DapiIdentityResponse(exposedIdentity, operationID)
    }


    data class DapiIdentity(
        @SerializedName("name")
        val name: String?,
        @SerializedName("address")
        val address: Address?,
        @SerializedName("dateOfBirth")
        val dateOfBirth: String?,
        @SerializedName("emailAddress")
        val emailAddress: String?,
        @SerializedName("identification")
        val identification: List<TypeValuePair>?,
        @SerializedName("nationality")
        val nationality: String?,
        @SerializedName("numbers")
        val numbers: List<TypeValuePair>?
    ) {
        fun exposed(): DapiIdentityResponse.DapiIdentity?{
            // Only name gates the result: an identity with a null name but an email address still
            // yields null, and the other fields pass through even when null.
            return name?.let {
                DapiIdentityResponse.DapiIdentity(
                    name,
                    address,
                    dateOfBirth,
                    emailAddress,
                    identification,
                    nationality,
                    numbers
                )
            }
        }
    }
}
