/*
 * Gson maps a JSON object of per-field rules onto these nested classes: one group for creating a
 * beneficiary and one for creating a transfer, each split into "local" and "same" variants, with
 * Validation as the shared leaf rule. Every property is nullable because Gson leaves a field null
 * when its key is absent from the JSON, so readers must null-check at each level.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

/**
 * Top-level holder; either section may be null if the response omits it.
 */
data class Validators(
    @SerializedName("createBeneficiary")
    val createBeneficiary: CreateBeneficiary?,
    @SerializedName("createTransfer")
    val createTransfer: CreateTransfer?
) {
    data class CreateBeneficiary(
        @SerializedName("local")
        val local: Local?,
        @SerializedName("same")
        val same: Same?
    ) {
        /**
         * Same has exactly the same keys and types as Local, so a change to one field set usually
         * needs the same change in the other.
         */
        data class Local(
            @SerializedName("address")
            val address: AddressValidation?,
            @SerializedName("branchAddress")
            val branchAddress: Validation?,
            @SerializedName("branchName")
            val branchName: Validation?,
            @SerializedName("country")
            val country: Validation?,
            @SerializedName("name")
            val name: NameValidation?,
            @SerializedName("nickname")
            val nickname: Validation?,
            @SerializedName("phoneNumber")
            val phoneNumber: Validation?,
            @SerializedName("sortCode")
            val sortCode: Validation?,
            @SerializedName("swiftCode")
            val swiftCode: Validation?
        )

        data class Same(
            @SerializedName("address")
            val address: AddressValidation?,
            @SerializedName("branchAddress")
            val branchAddress: Validation?,
            @SerializedName("branchName")
            val branchName: Validation?,
            @SerializedName("country")
            val country: Validation?,
            @SerializedName("name")
            val name: NameValidation?,
            @SerializedName("nickname")
            val nickname: Validation?,
            @SerializedName("phoneNumber")
            val phoneNumber: Validation?,
            @SerializedName("sortCode")
            val sortCode: Validation?,
            @SerializedName("swiftCode")
            val swiftCode: Validation?
        )

        /**
         * The address has its own length next to per-line rules for line1 to line3.
         */
        data class AddressValidation(
            @SerializedName("length")
            val length: Double?,
            @SerializedName("line1")
            val line1: Validation?,
            @SerializedName("line2")
            val line2: Validation?,
            @SerializedName("line3")
            val line3: Validation?
        )

        /**
         * With element type Any, Gson turns JSON objects in attributes into maps, numbers into
         * Double and strings into String, so callers must check element types.
         */
        data class NameValidation(
            @SerializedName("allowedCharacters")
            val allowedCharacters: String?,
            @SerializedName("attributes")
            val attributes: List<Any?>?,
            @SerializedName("length")
            val length: Double?,
            @SerializedName("required")
            val required: Boolean?
        )
    }

    /**
     * Transfer rules cover only the remarks field, in both variants.
     */
    data class CreateTransfer(
        @SerializedName("local")
        val local: Local?,
        @SerializedName("same")
        val same: Same?
    ) {
        data class Local(
            @SerializedName("remarks")
            val remarks: Validation?
        )

        data class Same(
            @SerializedName("remarks")
            val remarks: Validation?
        )
    }

    /**
     * length is a Double, so a JSON 35 arrives as 35.0 and needs converting before use as an Int.
     */
    data class Validation(
        @SerializedName("allowedCharacters")
        val allowedCharacters: String?,
        @SerializedName("length")
        val length: Double?,
        @SerializedName("required")
        val required: Boolean?
    )
}
