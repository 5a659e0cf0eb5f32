/*
 * Holds a Gson-read wire beneficiaries reply and turns it into a DapiWireBeneficiariesResponse.
 * The shared reply fields are overridden here and also handed to the DapiResponseDTO constructor.
 * The nested WireBeneficiary converts each entry, and the outer exposed() collects those results,
 * carrying over only operationID from the shared fields.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse
import com.google.gson.annotations.SerializedName

/**
 * Each overridden property has its own SerializedName, so Gson fills it on this class, and the
 * same values are then passed up to the parent constructor.
 */
internal class DapiWireBeneficiariesDTO(
    @SerializedName("beneficiaries")
    val beneficiaries: List<WireBeneficiary>,

    @SerializedName("operationID")
    override val operationID: String?,

    @SerializedName("hlAPIStep")
    override val hlAPIStep: String?,

    @SerializedName("success")
    override val success: Boolean,

    @SerializedName("userInputs")
    override val userInputs: List<DapiUserInputs>?,

    @SerializedName("status")
    override val status: String,

    @SerializedName("msg")
    override val msg: String?,

    @SerializedName("type")
    override val type: String?,
) : DapiResponseDTO(
    msg = msg,
    operationID = operationID,
    hlAPIStep = hlAPIStep,
    status = status,
    userInputs = userInputs,
    success = success,
    type = type,
) {

    /**
     * An empty input list gives an empty response, but a non-empty list whose entries all lack an
     * id gives null. For example, three entries with one id give a one-item response, while three
     * entries with no id give null.
     */
    fun exposed(): DapiWireBeneficiariesResponse? {
        if (beneficiaries.isEmpty()) {
            return DapiWireBeneficiariesResponse(
                beneficiaries = emptyList(),
                operationID = operationID,
            )
        }

        val exposedBeneficiaries = beneficiaries.mapNotNull { it.exposed() }

        return if (exposedBeneficiaries.isEmpty()) {
            null
        } else {
            DapiWireBeneficiariesResponse(
                beneficiaries = exposedBeneficiaries,
                operationID = operationID,
            )
        }
    }

    data class WireBeneficiary(
        @SerializedName("id")
        val id: String?,

        @SerializedName("accountNumber")
        val accountNumber: String?,

        @SerializedName("address")
        val address: Address?,

        @SerializedName("bankName")
        val bankName: String?,

        @SerializedName("name")
        val name: String?,

        @SerializedName("routingNumber")
        val routingNumber: String?,

        @SerializedName("status")
        val status: String?,

        @SerializedName("type")
        val type: String?,
    ) {

        /**
         * Entries without an id return null here, so the outer mapNotNull drops them. Every other
         * field is copied across as is, nulls included.
         */
        fun exposed(): DapiWireBeneficiariesResponse.WireBeneficiary? {
            if (id == null) {
                return null
            }

            return DapiWireBeneficiariesResponse.WireBeneficiary(
                id = id,
                accountNumber = accountNumber,
                address = address,
                bankName = bankName,
                name = name,
                routingNumber = routingNumber,
                status = status,
                type = type,
            )
        }
    }
}
