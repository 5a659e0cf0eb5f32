/*
 * Holds the JSON response to a transfer creation: the remark, reference and cooldown fields are
 * its own, and the common status fields are overrides that are also passed to the DapiResponseDTO
 * constructor, so code that reads the base type sees the same values.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

/**
 * coolDownPeriod and type have no defaults, so the class has no no-argument constructor. Gson then
 * builds it without running the Kotlin defaults, and keys missing from the JSON stay null or
 * false.
 */
data class DapiCreateTransferDTO(
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("hlAPIStep") override val hlAPIStep: String? = null,
    @SerializedName("operationID") override val operationID: String? = null,
    @SerializedName("success") override val success: Boolean = false,
    @SerializedName("userInputs") override val userInputs: List<DapiUserInputs>? = null,
    @SerializedName("status") override val status: String? = null,
    @SerializedName("msg") override val msg: String? = null,
    @SerializedName("reference") internal val reference: String? = null,
    @SerializedName("coolDownPeriod") internal val coolDownPeriod: DapiBeneficiaryCoolDownPeriod?,
    @SerializedName("type") override val type: String?
) : DapiResponseDTO(msg, operationID, hlAPIStep, status, userInputs, success, type)
