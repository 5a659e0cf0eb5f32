/*
 * Holds a Gson-mapped bank accounts metadata response and turns it into the public
 * DapiAccountsMetaDataResponse. Gson fills the fields from the JSON keys in each @SerializedName.
 * The outer exposed() calls the nested metadata's exposed() and wraps its result. A missing bankId
 * in the nested object makes the whole conversion return null.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.models.LinesAddress
import com.google.gson.annotations.SerializedName

/**
 * The overriding fields are also passed to the DapiResponseDTO constructor in a different order
 * (msg, operationID, hlAPIStep, status, userInputs, success, type), so reordering either list
 * risks mixing up same-typed arguments.
 */
data class DapiAccountsMetaDataDTO(
    @SerializedName("accountsMetadata")
    val accountsMetadata: DapiAccountsMetadata,
    @SerializedName("hlAPIStep")
    override val hlAPIStep: String?,
    @SerializedName("operationID")
    override val operationID : String?,
    @SerializedName("status")
    override val  status: String,
    @SerializedName("success")
    override val  success: Boolean,
    @SerializedName("userInputs")
    override val  userInputs: List<DapiUserInputs>?,
    @SerializedName("msg")
    override val msg: String,
    @SerializedName("type")
    override val  type: String?
): DapiResponseDTO(msg,operationID,hlAPIStep,status,userInputs,success,type) {

    /**
     * Every field is nullable, so partial metadata from the JSON deserializes without failing.
     */
    data class DapiAccountsMetadata (
        @SerializedName("bankId")
        val bankId: String?,
        @SerializedName("bankName")
        val bankName: String?,
        @SerializedName("address")
        val address:          LinesAddress?,
        @SerializedName("beneficiaryCoolDownPeriod")
        val beneficiaryCoolDownPeriod :   DapiBeneficiaryCoolDownPeriod?,
        @SerializedName("branchAddress")
        val branchAddress: String?,
        @SerializedName("branchName")
        val branchName: String?,
        @SerializedName("country")
        val country:                  Country?,
        @SerializedName("isCreateBeneficiaryEndpointRequired")
        val isCreateBeneficiaryEndpointRequired: Boolean?,
        @SerializedName("sortCode")
        val sortCode: String?,
        @SerializedName("swiftCode")
        val swiftCode: String?,
        @SerializedName("transactionRange")
        val transactionRange : TransactionRange?,
        @SerializedName("transferBounds")
        val transferBounds:               List<TransferBound>?,
        @SerializedName("validators")
        val validators :                   Validators?,
        @SerializedName("willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod")
        val willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod: Boolean?,
    ) {
        /**
         * Copies each field into the public type one to one, with no defaults or validation.
         */
        fun exposed(): DapiAccountsMetaDataResponse.DapiAccountsMetadata?{
            // bankId is the only field that gates the result. For example, a payload with bankName
            // and swiftCode but no bankId gives null, while one with only bankId gives an object
            // whose other fields are all null.
            if(bankId == null){
                return null
            }
            return DapiAccountsMetaDataResponse.DapiAccountsMetadata(
                bankId = bankId,
                bankName = bankName,
                address = address,
                beneficiaryCoolDownPeriod = beneficiaryCoolDownPeriod,
                branchAddress = branchAddress,
                branchName = branchName,
                country = country,
                isCreateBeneficiaryEndpointRequired = isCreateBeneficiaryEndpointRequired,
                sortCode = sortCode,
                swiftCode = swiftCode,
                transactionRange = transactionRange,
                transferBounds = transferBounds,
                validators = validators,
                willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod = willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod,
            )
        }

    }

    /**
     * Returns null whenever the nested metadata has no bankId. Only accountsMetadata and
     * operationID are carried over, so status, success, msg, hlAPIStep, userInputs and type are
     * dropped.
     */
    fun exposed(): DapiAccountsMetaDataResponse?{
        return accountsMetadata.exposed()?.let {exposedMetadata->
            DapiAccountsMetaDataResponse(
                accountsMetadata = exposedMetadata,
                operationID = operationID
            )
        }
    }
}
