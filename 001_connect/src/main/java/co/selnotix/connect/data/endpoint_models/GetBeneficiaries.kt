/*
 * Holds a beneficiaries-list response that Gson reads by the SerializedName keys; the nested class
 * is one list entry, and internal fields are visible only inside this module.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

/**
 * Not every parameter has a default, so Kotlin emits no no-argument constructor and Gson leaves
 * absent keys as null or false instead of the defaults shown.
 */
data class GetBeneficiaries(
    @SerializedName("operationID")
    val operationID: String?,
    @SerializedName("hlAPIStep")
    internal val hlAPIStep: String?,
    @SerializedName("success")
    internal val success: Boolean = false,
    @SerializedName("beneficiaries")
    val beneficiaries: List<Beneficiary>?,
    @SerializedName("userInputs")
    internal val userInputs: List<UserInputs>?,
    @SerializedName("status")
    internal val status: String = "",
    @SerializedName("msg")
    val msg: String,
    @SerializedName("type")
    internal val type: String?,
) {
    /**
     * Every parameter has a default, so a no-argument constructor exists and keys missing from the
     * JSON keep these defaults.
     */
    data class Beneficiary(
        @SerializedName("iban")
        val iban: String? = "",
        @SerializedName("name")
        val name: String = "",
        @SerializedName("id")
        val id: String = "",
        @SerializedName("accountNumber")
        val accountNumber: String? = null,
        @SerializedName("type")
        val type: String = "",
        @SerializedName("status")
        val status: String = ""
    )
}
