/*
 * Gson-mapped beneficiaries response that also carries the shared response fields, and turns
 * itself into the public DapiBeneficiariesResponse. Entries without an id are dropped during
 * conversion. An empty list still yields an empty response, but a non-empty list in which no entry
 * has an id yields null.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import com.google.gson.annotations.SerializedName

/**
 * Each shared field is both overridden here and passed to the DapiResponseDTO constructor, so
 * renaming or adding one means changing both places.
 */
internal data class DapiBeneficiariesDTO(
    @SerializedName("beneficiaries")
    val beneficiaries: List<Beneficiary>,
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
    override val msg: String,
    @SerializedName("type")
    override val type: String?
) : DapiResponseDTO(
    msg = msg,
    operationID = operationID,
    hlAPIStep = hlAPIStep,
    status = status,
    userInputs = userInputs,
    success = success,
    type = type,
) {
    data class Beneficiary(
        @SerializedName("id")
        val id: String?,
        @SerializedName("accountNumber")
        val accountNumber: String?,
        @SerializedName("iban")
        val iban: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("status")
        val status: String?
    ) {
        /**
         * The elvis return inside the argument list aborts construction and returns null as soon
         * as id is null. All other fields may stay null.
         */
        fun exposed(): DapiBeneficiariesResponse.Beneficiary? {
            return DapiBeneficiariesResponse.Beneficiary(
                id = this.id ?: return null,
                accountNumber = this.accountNumber,
                iban = this.iban,
                name = this.name,
                type = this.type,
                status = this.status
            )
        }
    }

    fun exposed(): DapiBeneficiariesResponse? {
        // Handling the empty list first keeps "no beneficiaries" apart from "none usable", which
        // returns null below.
        if (this.beneficiaries.isEmpty()) {
            return DapiBeneficiariesResponse(
                beneficiaries = emptyList(),
                operationID = this.operationID,
            )
        }

        // mapNotNull skips entries whose exposed() returned null. For example, three entries with
        // one null id map to two.
        val mappedBeneficiaries = this.beneficiaries.mapNotNull { item ->
            item.exposed()
        }

        // Every beneficiary lacked an id
        if (mappedBeneficiaries.isEmpty()) {
            return null
        }

        // Only the list and operationID reach the public response. Status, msg, success and the
        // other shared fields are left out.
        return DapiBeneficiariesResponse(
            beneficiaries = mappedBeneficiaries,
            operationID = this.operationID,
        )
    }
}
